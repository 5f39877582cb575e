/*
 * Mutable id and text pair. The no-argument constructor leaves both fields null until the setters
 * run, while the two-argument constructor fills them at once.
 */
package com.example.citiescheap.Bean;

public class Question {
	private String id;
	private String questionString;

	public Question() {
	}

	public Question(String id, String questionString) {
		this.id = id;
		this.questionString = questionString;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuestionString() {
		return questionString;
	}

	public void setQuestionString(String questionString) {
		this.questionString = questionString;
	}
}
