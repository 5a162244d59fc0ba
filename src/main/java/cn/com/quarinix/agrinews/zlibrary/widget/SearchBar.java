/*
 * A search input bar: an EditText with a clear button and a search button, reporting to one
 * ISearchListener. Pressing search passes the trimmed keyword to the listener only when it is
 * non-empty. Whenever the field turns blank, whether typed away or cleared with the button, the
 * watcher hides the clear button and calls search(null) so the caller can reset its results.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.itf.ISearchListener;
import cn.com.quarinix.agrinews.zlibrary.util.CommonUtil;
import cn.com.quarinix.agrinews.zlibrary.util.StringUtils;

public class SearchBar extends LinearLayout {

    protected Context context;

    private TextView tvIcon;

    private TextView tvClear;

    private EditText etText;

    private TextView tvSearch;

    /**
     * Stays null until setSearchListener is called; the search handlers check for null and do
     * nothing before then.
     */
    private ISearchListener searchListener;

    public SearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchBar(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.search_bar, null);
        addView(contentView);

        tvIcon = (TextView) contentView.findViewById(R.id.search_icon);
        tvClear = (TextView) contentView.findViewById(R.id.search_clear);
        etText = (EditText) contentView.findViewById(R.id.search_text);
        tvSearch = (TextView) contentView.findViewById(R.id.search_btn);

        // The field starts empty, so the clear button starts hidden; the text watcher shows it
        // once there is text.
        tvClear.setVisibility(View.GONE);

        // Setting the text to "" fires the watcher, which then hides this button and sends
        // search(null).
        tvClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                etText.setText("");
            }
        });

        // Input is trimmed before the check, so "  corn " is sent as "corn", while "   " sends
        // nothing.
        tvSearch.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String keyword = etText.getText().toString();
                if (keyword == null) {
                    keyword = "";
                } else {
                    keyword = keyword.trim();
                }
                if (!StringUtils.isEmpty(keyword) && null != searchListener) {
                    searchListener.search(keyword);
                }
            }
        });

        etText.addTextChangedListener(new XTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {

                String keyword = etText.getText().toString();
                if (keyword == null) {
                    keyword = "";
                } else {
                    keyword = keyword.trim();
                }

                // Uses the trimmed text, so whitespace alone keeps the clear button hidden.
                tvClear.setVisibility(StringUtils.isEmpty(keyword) ? View.GONE : View.VISIBLE);

                // Blank input reports a null keyword rather than an empty string; non-blank input
                // is only sent when the search button is pressed.
                if (null != searchListener && StringUtils.isEmpty(keyword)) {
                    searchListener.search(null);
                }
            }

            @Override
            public void onChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    /**
     * An empty hint is skipped and leaves the existing hint in place.
     */
    public void setHint(String hint) {
        if (!StringUtils.isEmpty(hint)) {
            etText.setHint(hint);
        }
    }

    /**
     * Moves the cursor to the end of the new text; an empty key leaves the field unchanged instead
     * of clearing it.
     */
    public void setText(String key) {
        if (!StringUtils.isEmpty(key)) {
            etText.setText(key);
            etText.setSelection(key.length());
        }
    }

    /**
     * Besides storing the listener, this calls CommonUtil.showInputKeyboardFromWindow on the text
     * field each time.
     */
    public void setSearchListener(ISearchListener searchListener) {
        CommonUtil.showInputKeyboardFromWindow(etText);
        this.searchListener = searchListener;
    }
}
