/*
 * Declares an empty public type with no state or behaviour.
 */
package com.example.citiescheap.Bean;

public class MyWallet {
}
