/*
 * An on-screen keyboard shown as an overlay window, attached to one EditText at a time. createView
 * inflates the panel, builds 20 key buttons in four rows of five and binds the shared listeners.
 * attachTo swaps the field's focus listener for FocusHandler and adds the panel to the window
 * manager. showSuggestions asks the provider for groups, builds one button per group and selects
 * the first, which loads that group's items onto the keys. The listener classes read and write
 * this panel's package-private fields directly, so createView must run before attachTo or
 * showSuggestions has a view to work with.
 */
package com.ralderel.common.keyboard;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.ViewIds;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class KeyboardPanel {

    private Context context = null;
    private View panelView = null;
    Resources resources;
    EditText targetEdit = null;

    private View suggestionBar = null;
    private TableRow candidateRow = null;
    private TableLayout keyGrid = null;
    private View backKey = null;
    View prevPageKey = null;
    View nextPageKey = null;
    private View returnKey = null;

    List buttons;
    Button selectedButton;
    private List suggestions;
    List pageItems;

    String currentQuery;
    int pageOffset;

    /**
     * True only while panelView is added to the window manager, so the view is added once and
     * removed only when present.
     */
    private boolean attached;

    /**
     * The field's listener from before attachTo; FocusHandler forwards to it and dismiss
     * reinstalls it.
     */
    View.OnFocusChangeListener savedFocusListener;
    private View.OnFocusChangeListener focusHandler = new FocusHandler(this);
    private View.OnClickListener candidateListener = new CandidateClickListener(this);
    private View.OnClickListener keyActionListener = new KeyActionListener(this);
    private View.OnClickListener keyInsertListener = new KeyInsertListener(this);

    SuggestionProvider provider;

    public KeyboardPanel(Context ctx) {
        context = ctx;
        resources = context.getResources();
        buttons = new ArrayList();
        suggestions = new ArrayList();
        pageItems = new ArrayList();
    }

    /**
     * The saved listener is restored only while FocusHandler is still installed, so a listener
     * that other code set on the field afterwards is left alone. The target is cleared only once a
     * panel view exists.
     */
    final void dismiss() {
        // 仍为本面板的焦点监听时，恢复原监听
        if (targetEdit != null && focusHandler == targetEdit.getOnFocusChangeListener()) {
            targetEdit.setOnFocusChangeListener(savedFocusListener);
        }
        if (panelView != null) {
            targetEdit = null;
            if (attached) {
                attached = false;
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                wm.removeView(panelView);
            }
        }
    }

    public final View createView() {
        int layoutId = LayoutIds.keyboard_panel;

        // Clearing first lets createView run again without keeping buttons from an earlier panel.
        buttons.clear();
        suggestions.clear();
        pageItems.clear();

        LayoutInflater inflater = LayoutInflater.from(context);
        panelView = inflater.inflate(layoutId, null);
        suggestionBar = panelView.findViewById(ViewIds.suggestion_bar);
        candidateRow = (TableRow) panelView.findViewById(ViewIds.candidate_row);
        backKey = panelView.findViewById(ViewIds.key_back);
        prevPageKey = panelView.findViewById(ViewIds.key_prev_page);
        nextPageKey = panelView.findViewById(ViewIds.key_next_page);
        returnKey = panelView.findViewById(ViewIds.key_return);
        backKey.setOnClickListener(keyActionListener);
        prevPageKey.setOnClickListener(keyActionListener);
        nextPageKey.setOnClickListener(keyActionListener);
        returnKey.setOnClickListener(keyActionListener);

        keyGrid = (TableLayout) panelView.findViewById(ViewIds.key_grid);
        // Four rows of five give 20 keys, and that count is the page size for paging and candidate
        // filling.
        for (int i = 0; i < 4; i++) {
            View row = inflater.inflate(LayoutIds.keyboard_row, null);
            buttons.add((Button) row.findViewById(ViewIds.key_1));
            buttons.add((Button) row.findViewById(ViewIds.key_2));
            buttons.add((Button) row.findViewById(ViewIds.key_3));
            buttons.add((Button) row.findViewById(ViewIds.key_4));
            buttons.add((Button) row.findViewById(ViewIds.key_5));
            keyGrid.addView(row);
        }

        for (int j = 0; j < buttons.size(); j++) {
            ((Button) buttons.get(j)).setOnClickListener(keyInsertListener);
        }

        return panelView;
    }

    public final void attachTo(EditText target) {
        if (target != null) {
            if (targetEdit != target) {
                if (targetEdit != null && focusHandler == targetEdit.getOnFocusChangeListener()) {
                    targetEdit.setOnFocusChangeListener(savedFocusListener);
                }
                // For the same target the saved listener is not read again; doing so would capture
                // FocusHandler itself, which would then forward to itself on every focus change.
                savedFocusListener = target.getOnFocusChangeListener();
                target.setOnFocusChangeListener(focusHandler);
            }
            // Before createView the panel is not shown, though the field still gets FocusHandler.
            if (panelView != null && !attached) {
                attached = true;
                WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Width -1 matches the parent and height -2 wraps the content.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams(-1, -2, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 8, 1);
                lp.gravity = 80;
                // Alpha 180 out of 255 leaves the background about 70 percent opaque.
                panelView.getBackground().setAlpha(180);
                wm.addView(panelView, lp);
            }
        } else {
            // A null target hides the panel and detaches the current field.
            dismiss();
        }

        targetEdit = target;
    }

    public final void setProvider(SuggestionProvider suggestionProvider) {
        provider = suggestionProvider;
    }

    public final void showSuggestions(String keyword) {
        currentQuery = keyword;
        suggestions.clear();
        selectedButton = null;
        if (provider != null) {
            suggestions.addAll(provider.getItems(keyword));

            if (candidateRow != null) {
                candidateRow.removeAllViews();

                for (int i = 0; i < suggestions.size(); i++) {
                    Button button = new Button(context);
                    // The first group button created becomes the selection.
                    if (selectedButton == null) {
                        selectedButton = button;
                    }
                    button.setTextColor(Color.WHITE);
                    button.setBackgroundDrawable(resources.getDrawable(DrawableIds.candidate_normal));
                    button.setOnClickListener(candidateListener);
                    button.setText((CharSequence) ((HashMap) suggestions.get(i)).get("Name"));
                    button.setTag(TagIds.candidate_code, ((HashMap) suggestions.get(i)).get("Code"));
                    candidateRow.addView(button, -2, -1);
                }
            }

            // The group bar shows only with two or more groups; a single group is still loaded
            // onto the keys.
            suggestionBar.setVisibility(suggestions.size() > 1 ? View.VISIBLE : View.GONE);
            // Selecting the first group through the listener fills the keys right away; with no
            // groups it passes null and the keys keep their previous text.
            candidateListener.onClick(selectedButton);
        }
    }

    public final void reset() {
        // After reset the panel view is dropped, so createView must run again before attachTo can
        // show it.
        dismiss();

        buttons.clear();
        suggestions.clear();
        pageItems.clear();
        panelView = null;
    }
}
