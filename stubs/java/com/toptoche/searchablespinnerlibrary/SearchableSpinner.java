// Stand-in for the SearchableSpinner library's com.toptoche.searchablespinnerlibrary.SearchableSpinner:
// a plain Spinner, inflated from layouts.
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
