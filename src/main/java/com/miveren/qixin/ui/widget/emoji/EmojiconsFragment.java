package com.miveren.qixin.ui.widget.emoji;

import android.os.Bundle;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.miveren.qixin.ui.widget.emoji.emojitype.Emojicon;
import com.miveren.qixin.ui.widget.emoji.emojitype.Tab0;
import com.miveren.qixin.ui.widget.emoji.emojitype.Tab1;
import com.miveren.qixin.ui.widget.emoji.emojitype.Tab2;

/**
 * Emoji panel of the chat screens: the face pages side by side in a pager. The host activity
 * receives the taps through OnEmojiconClickedListener and OnEmojiconBackspaceClickedListener and
 * applies them to its input with input() and backspace().
 */
public class EmojiconsFragment extends Fragment {

    private static final Emojicon[][] PAGES = {Tab0.DATA, Tab1.DATA, Tab2.DATA};

    public static EmojiconsFragment newInstance() {
        return new EmojiconsFragment();
    }

    /**
     * Replaces the selection of the input with the emoji's text.
     */
    public static void input(EditText editText, Emojicon emojicon) {
        if (editText == null || emojicon == null) {
            return;
        }
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            editText.append(emojicon.getEmoji());
        } else {
            editText.getText().replace(Math.min(start, end), Math.max(start, end), emojicon.getEmoji(), 0, emojicon.getEmoji().length());
        }
    }

    /**
     * Deletes the character (or the whole face) before the cursor, as the delete key does.
     */
    public static void backspace(EditText editText) {
        int end = editText.getSelectionEnd();
        if (end <= 0) {
            return;
        }
        Editable text = editText.getText();
        ImageSpan[] faces = text.getSpans(end - 1, end, ImageSpan.class);
        int start = faces.length > 0 && text.getSpanEnd(faces[0]) == end
                ? text.getSpanStart(faces[0])
                : Character.offsetByCodePoints(text, end, -1);
        text.delete(start, end);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewPager pager = new ViewPager(inflater.getContext());
        pager.setId(View.generateViewId());
        pager.setAdapter(new FragmentStatePagerAdapter(getChildFragmentManager(), FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return EmojiconGridFragment.newInstance(PAGES[position]);
            }

            @Override
            public int getCount() {
                return PAGES.length;
            }
        });
        return pager;
    }
}
