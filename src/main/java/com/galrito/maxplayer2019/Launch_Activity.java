/*
 * Shows the main layout and ties its search field to the video grid, so the grid filters as the
 * user types.
 */
package com.galrito.maxplayer2019;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * The main screen: the video grid (VideoListFragment) under a search field.
 */
public class Launch_Activity extends ThemedActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoplayer_theme_launch);

        EditText searchField = findViewById(R.id.edt_search);
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change passes the field's whole current text, so clearing the field filters
                // with an empty string. The static adapter must already exist when the first
                // change arrives.
                VideoListFragment.videoAdapter.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }
}
