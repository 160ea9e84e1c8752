// Stand-in for MaterialSearchView (not served by any registry): a search bar laid over the toolbar.
// It opens from its menu item, reports typed and submitted text, lists the suggestions that match
// what is typed, and its voice button asks the system's recogniser (results come back to the
// activity under REQUEST_VOICE).
package com.miguelcatalan.materialsearchview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MaterialSearchView extends FrameLayout {

    public static final int REQUEST_VOICE = 9999;

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText input;
    private final ImageButton voice;
    private final ListView suggestionList;
    private final ArrayAdapter<String> suggestionAdapter;
    private String[] suggestions = new String[0];
    private OnQueryTextListener queryListener;
    private SearchViewListener viewListener;
    private boolean open;
    private boolean voiceSearch;

    public MaterialSearchView(Context context) {
        this(context, null);
    }

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(Color.WHITE);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        bar.addView(input, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        voice = new ImageButton(context);
        voice.setImageResource(android.R.drawable.ic_btn_speak_now);
        voice.setOnClickListener(v -> startVoice());
        bar.addView(voice);
        column.addView(bar);
        suggestionList = new ListView(context);
        suggestionList.setBackgroundColor(Color.WHITE);
        suggestionAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        suggestionList.setAdapter(suggestionAdapter);
        suggestionList.setOnItemClickListener((parent, view, position, id) ->
                setQuery(suggestionAdapter.getItem(position), true));
        column.addView(suggestionList);
        addView(column);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryListener != null) {
                    queryListener.onQueryTextChange(s.toString());
                }
                showSuggestions();
                showVoice(s.length() == 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        input.setOnEditorActionListener((v, actionId, event) -> {
            submit();
            return true;
        });
        setVisibility(GONE);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        viewListener = listener;
    }

    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch();
            return true;
        });
    }

    public void setSuggestions(String[] items) {
        suggestions = items == null ? new String[0] : items;
    }

    public void showSuggestions() {
        String typed = input.getText().toString().toLowerCase();
        List<String> matches = new ArrayList<>();
        for (String s : suggestions) {
            if (!TextUtils.isEmpty(s) && s.toLowerCase().startsWith(typed)) {
                matches.add(s);
            }
        }
        suggestionAdapter.clear();
        suggestionAdapter.addAll(matches);
        suggestionList.setVisibility(matches.isEmpty() ? GONE : VISIBLE);
    }

    public void setVoiceSearch(boolean enabled) {
        voiceSearch = enabled;
        // Unlike the library, this stub does not check that the device has a speech recogniser
        // before showing the voice button, so the button can appear where nothing will answer its
        // request.
        showVoice(enabled);
    }

    public void showVoice(boolean show) {
        voice.setVisibility(show && voiceSearch ? VISIBLE : GONE);
    }

    public void setCursorDrawable(int drawable) {
        if (android.os.Build.VERSION.SDK_INT >= 29) {
            // Below API 29 the stub ignores the drawable and keeps the default cursor, while the
            // library sets the cursor drawable on older versions as well.
            input.setTextCursorDrawable(drawable);
        }
    }

    public void setEllipsize(boolean ellipsize) {
        input.setEllipsize(ellipsize ? TextUtils.TruncateAt.END : null);
    }

    public void setQuery(CharSequence query, boolean submit) {
        input.setText(query);
        input.setSelection(input.length());
        if (submit) {
            submit();
        }
    }

    public boolean isSearchOpen() {
        return open;
    }

    public void showSearch() {
        if (open) {
            return;
        }
        open = true;
        // The library opens the bar with a reveal animation and brings up the keyboard. This stub
        // only makes the bar visible and requests focus, which may leave the keyboard closed.
        setVisibility(VISIBLE);
        input.requestFocus();
        showSuggestions();
        if (viewListener != null) {
            viewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        if (!open) {
            return;
        }
        open = false;
        input.setText(null);
        suggestionList.setVisibility(GONE);
        setVisibility(GONE);
        if (viewListener != null) {
            viewListener.onSearchViewClosed();
        }
    }

    private void submit() {
        String query = input.getText().toString();
        if (TextUtils.isEmpty(query)) {
            return;
        }
        if (queryListener == null || !queryListener.onQueryTextSubmit(query)) {
            closeSearch();
        }
    }

    private void startVoice() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_VOICE);
        }
    }
}
