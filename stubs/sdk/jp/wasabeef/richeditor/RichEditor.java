// Stand-in for RichEditor (jp.wasabeef.richeditor), written from the app's callers, since the
// served version has no getText() and reports decorations as its own type. A WebView showing a
// contenteditable page built from a string here. The HTML is kept in Java: setHtml and
// insertImage (which appends an <img>) set it, the page's edits report it back, getHtml returns
// it and getText returns it without tags. Formatting runs the page's document.execCommand; after
// each edit, key or tap the page reports the names of the formats in force at the caret. Calls
// made before the page has loaded run once it has.
package jp.wasabeef.richeditor;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RichEditor extends WebView {

    public interface OnTextChangeListener {
        /** Called with the editor's HTML after each change. */
        void onTextChange(String text);
    }

    public interface OnDecorationStateListener {
        /**
         * Called with the names of the formats in force (BOLD, ITALIC, STRIKETHROUGH, UNDERLINE,
         * JUSTIFYLEFT, JUSTIFYCENTER, JUSTIFYRIGHT, UNORDEREDLIST, ORDEREDLIST), joined by commas
         * in text and as a list in types.
         */
        void onStateChangeListener(String text, List<String> types);
    }

    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width,user-scalable=no\"><style>"
            + "html,body{margin:0;height:100%}"
            + "#editor{min-height:100%;box-sizing:border-box;outline:0;word-wrap:break-word}"
            + "#editor:empty:before{content:attr(placeholder);color:#9e9e9e}img{max-width:100%}"
            + "</style></head><body><div id=\"editor\" contenteditable=\"true\"></div><script>"
            + "var ed=document.getElementById('editor');"
            + "var names={bold:'BOLD',italic:'ITALIC',strikeThrough:'STRIKETHROUGH',underline:'UNDERLINE',"
            + "justifyLeft:'JUSTIFYLEFT',justifyCenter:'JUSTIFYCENTER',justifyRight:'JUSTIFYRIGHT',"
            + "insertUnorderedList:'UNORDEREDLIST',insertOrderedList:'ORDEREDLIST'};"
            + "function states(){var t=[];for(var c in names){if(document.queryCommandState(c))t.push(names[c]);}"
            + "editorBridge.onState(t.join(','));}"
            + "function changed(){editorBridge.onChange(ed.innerHTML);states();}"
            + "function exec(c){ed.focus();document.execCommand(c,false,null);changed();}"
            + "function setHtml(h){ed.innerHTML=h;changed();}"
            + "ed.addEventListener('input',changed);ed.addEventListener('keyup',states);"
            + "ed.addEventListener('click',states);"
            + "</script></body></html>";

    private volatile String html = "";
    private boolean loaded;
    private StringBuilder pending;
    private OnTextChangeListener onTextChangeListener;
    private OnDecorationStateListener onDecorationStateListener;

    public RichEditor(Context context) {
        super(context);
        init();
    }

    public RichEditor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (pending == null) {
            pending = new StringBuilder();
        }
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "editorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                loaded = true;
                if (pending.length() > 0) {
                    evaluateJavascript(pending.toString(), null);
                    pending.setLength(0);
                }
            }
        });
        loadDataWithBaseURL(null, PAGE, "text/html", "UTF-8", null);
    }

    /** Runs a script in the page, or keeps it until the page has loaded. */
    private void js(String script) {
        if (loaded) {
            evaluateJavascript(script, null);
        } else {
            if (pending == null) {
                pending = new StringBuilder();
            }
            pending.append(script);
        }
    }

    public void setPlaceholder(String placeholder) {
        js("ed.setAttribute('placeholder'," + JSONObject.quote(placeholder) + ");");
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String contents) {
        html = contents == null ? "" : contents;
        js("setHtml(" + JSONObject.quote(html) + ");");
    }

    /** The HTML without its tags; line and block ends become line breaks. */
    public String getText() {
        String text = html.replaceAll("(?i)<br\\s*/?>|</(p|div|li|h[1-6])>", "\n").replaceAll("<[^>]*>", "");
        return text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&#39;", "'").replace("&amp;", "&").trim();
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        onTextChangeListener = listener;
    }

    public void setOnDecorationChangeListener(OnDecorationStateListener listener) {
        onDecorationStateListener = listener;
    }

    public void setEditorFontSize(int px) {
        js("ed.style.fontSize='" + px + "px';");
    }

    public void setEditorFontColor(int color) {
        js("ed.style.color='" + String.format("#%06X", 0xFFFFFF & color) + "';");
    }

    /** Pads the page's text, in CSS pixels. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        js("ed.style.padding='" + top + "px " + right + "px " + bottom + "px " + left + "px';");
    }

    public void undo() {
        js("exec('undo');");
    }

    public void redo() {
        js("exec('redo');");
    }

    public void setBold() {
        js("exec('bold');");
    }

    public void setItalic() {
        js("exec('italic');");
    }

    public void setStrikeThrough() {
        js("exec('strikeThrough');");
    }

    public void setUnderline() {
        js("exec('underline');");
    }

    public void setAlignLeft() {
        js("exec('justifyLeft');");
    }

    public void setAlignCenter() {
        js("exec('justifyCenter');");
    }

    public void setAlignRight() {
        js("exec('justifyRight');");
    }

    public void setBullets() {
        js("exec('insertUnorderedList');");
    }

    public void setNumbers() {
        js("exec('insertOrderedList');");
    }

    public void insertImage(String url, String alt) {
        setHtml(html + "<img src=\"" + attribute(url) + "\" alt=\"" + attribute(alt) + "\"/>");
    }

    private static String attribute(String value) {
        return value == null ? "" : value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** The page's reports, which arrive off the main thread and are handed on on it. */
    private class Bridge {

        @JavascriptInterface
        public void onChange(final String newHtml) {
            html = newHtml;
            post(new Runnable() {
                @Override
                public void run() {
                    if (onTextChangeListener != null) {
                        onTextChangeListener.onTextChange(newHtml);
                    }
                }
            });
        }

        @JavascriptInterface
        public void onState(final String states) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (onDecorationStateListener != null) {
                        List<String> types = states.isEmpty()
                                ? new ArrayList<String>() : Arrays.asList(states.split(","));
                        onDecorationStateListener.onStateChangeListener(states, types);
                    }
                }
            });
        }
    }
}
