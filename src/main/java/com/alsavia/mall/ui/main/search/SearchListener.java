/*
 * Lets SearchActivity's clear button tell the current fragment to wipe its history.
 */
package com.alsavia.mall.ui.main.search;

public interface SearchListener {
    void onClearHistory();
}
