/*
 * Enumerates the two theme choices, CLASSIC and SKYBLUE.
 */
package com.example.citiescheap.onekeyshare;

public enum OnekeyShareTheme {
    CLASSIC, SKYBLUE
}
