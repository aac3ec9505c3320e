/*
 * Content provider that keeps recent search queries for suggestions, registering its authority and
 * a query-only database mode when constructed.
 */
package com.velvavio.lanremex.app.shopping.util;

import android.content.SearchRecentSuggestionsProvider;

public class SearchSuggestionProvider extends SearchRecentSuggestionsProvider {
    public final static String AUTHORITY = "com.glacier.ui.SearchSuggestionProvider";
    public final static int MODE = DATABASE_MODE_QUERIES;

    public SearchSuggestionProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
}
