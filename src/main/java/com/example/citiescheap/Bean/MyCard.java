/*
 * Immutable holder for a bank card's id, bank name and card number, fixed by the constructor and
 * read through getters.
 */
package com.example.citiescheap.Bean;

public class MyCard {
	private String id;
	private String bank;
	private String cardnum;

	public MyCard(String id, String bank, String branch, String cardnum, String cardholder,
			String isdefault) {
		this.id = id;
		this.bank = bank;
		this.cardnum = cardnum;
	}

	public String getId() {
		return id;
	}

	public String getBank() {
		return bank;
	}

	public String getCardnum() {
		return cardnum;
	}
}
