/*
 * A compound rich-text editor: it inflates a layout holding a RichEditor plus a formatting toolbar
 * and wires each toolbar container's click to the matching editor command. The editor's decoration
 * callback feeds back into the toolbar, setting the selected state of the style, alignment and
 * list buttons to match the formatting at the cursor. Public methods pass HTML, text, placeholder,
 * change listener and image insertion through to the editor. The insert-image action is hidden
 * until a caller supplies its click handler.
 */
package cn.com.quarinix.agrinews.zlibrary.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import cn.com.quarinix.agrinews.R;

import java.util.List;

import jp.wasabeef.richeditor.RichEditor;

public class RichEditText extends LinearLayout {

    protected Context context;

    /**
     * Holds the insert-image action container, which init hides; it becomes visible only when
     * setOnImageClickListener is called.
     */
    private View imageOuterView;

    private View.OnClickListener onImageClickListener;

    /**
     * These buttons only show state: init sets their selected flag from the decoration callback,
     * while their clicks are handled by the surrounding "_outer" views.
     */
    private RadioButton alignLeftBtn, alignCenterBtn, alignRightBtn,
            boldBtn, italicBtn, strikethroughBtn, underlineBtn,
            bulletsBtn, numbersBtn;

    private RichEditor richEditor;

    private RichEditor.OnTextChangeListener onTextChangeListener;

    /**
     * Every constructor runs init, so the toolbar and editor exist before any public method is
     * called.
     */
    public RichEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RichEditText(Context context) {
        super(context);
        init(context);
    }

    public void setPlaceholder(String placeholder) {
        if (null != richEditor) {
            richEditor.setPlaceholder(placeholder);
        }
    }

    /**
     * Returns null, rather than an empty string, when no view with R.id.editor was found in the
     * inflated layout.
     */
    public String getHtml() {
        if (null != richEditor) {
            return richEditor.getHtml();
        }
        return null;
    }

    public void setHtml(String content) {
        if (null != richEditor) {
            richEditor.setHtml(content);
        }
    }

    public String getText() {
        if (null != richEditor) {
            return richEditor.getText();
        }
        return null;
    }

    /**
     * A null listener is skipped, so this cannot clear a listener that was already set on the
     * editor.
     */
    public void setOnTextChangeListener(RichEditor.OnTextChangeListener onTextChangeListener) {
        if (null != richEditor && null != onTextChangeListener) {
            richEditor.setOnTextChangeListener(onTextChangeListener);
        }
    }

    /**
     * The handler goes on the outer container, not on an inner button, and the call also makes the
     * image action visible.
     */
    public void setOnImageClickListener(OnClickListener onImageClickListener) {
        if (null != imageOuterView) {
            imageOuterView.setVisibility(View.VISIBLE);
            imageOuterView.setOnClickListener(onImageClickListener);
        }
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with a null parent means the XML root's layout_ attributes are not applied;
        // addView then gives the content this LinearLayout's default layout params.
        ViewGroup contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.rich_edit_text, null);
        addView(contentView);
        imageOuterView = contentView.findViewById(R.id.action_insert_image_outer);
        alignLeftBtn = (RadioButton) contentView.findViewById(R.id.action_align_left);
        alignCenterBtn = (RadioButton) contentView.findViewById(R.id.action_align_center);
        alignRightBtn = (RadioButton) contentView.findViewById(R.id.action_align_right);
        boldBtn = (RadioButton) contentView.findViewById(R.id.action_bold);
        italicBtn = (RadioButton) contentView.findViewById(R.id.action_italic);
        strikethroughBtn = (RadioButton) contentView.findViewById(R.id.action_strikethrough);
        underlineBtn = (RadioButton) contentView.findViewById(R.id.action_underline);
        bulletsBtn = (RadioButton) contentView.findViewById(R.id.action_insert_bullets);
        numbersBtn = (RadioButton) contentView.findViewById(R.id.action_insert_numbers);
        richEditor = (RichEditor) contentView.findViewById(R.id.editor);

        // Hidden by default so the image action appears only for callers that can handle the
        // click.
        imageOuterView.setVisibility(View.GONE);

        // Sets the editor's starting look (16 font size, black text, 15 padding) and an empty
        // placeholder, which setPlaceholder can replace later.
        richEditor.setEditorFontSize(16);
        richEditor.setEditorFontColor(Color.BLACK);
        richEditor.setPadding(15, 15, 15, 15);
        richEditor.setPlaceholder("");
        // The editor reports the active decorations as a list of type names; each button is
        // selected when its name is in that list.
        richEditor.setOnDecorationChangeListener(new RichEditor.OnDecorationStateListener() {
            @Override
            public void onStateChangeListener(String text, List<String> types) {
                // A null list leaves every button's selected state as it was.
                if (types != null) {
                    boldBtn.setSelected(types.indexOf("BOLD") >= 0);
                    italicBtn.setSelected(types.indexOf("ITALIC") >= 0);
                    strikethroughBtn.setSelected(types.indexOf("STRIKETHROUGH") >= 0);
                    underlineBtn.setSelected(types.indexOf("UNDERLINE") >= 0);

                    // Left is treated as the default alignment: with types ["BOLD"], neither
                    // center nor right is present, so left is selected and center and right are
                    // not.
                    alignLeftBtn.setSelected(types.indexOf("JUSTUFYLEFT") >= 0 ||
                            (types.indexOf("JUSTIFYCENTER") < 0 && types.indexOf("JUSTIFYRIGHT") < 0));
                    alignCenterBtn.setSelected(types.indexOf("JUSTIFYCENTER") >= 0);
                    alignRightBtn.setSelected(types.indexOf("JUSTIFYRIGHT") >= 0);

                    bulletsBtn.setSelected(types.indexOf("UNORDEREDLIST") >= 0);
                    numbersBtn.setSelected(types.indexOf("ORDEREDLIST") >= 0);
                }
            }
        });

        // Each handler only sends the command to the editor; the toolbar highlight is changed by
        // the decoration callback above, not here.
        contentView.findViewById(R.id.action_undo_outer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.undo();
            }
        });

        contentView.findViewById(R.id.action_redo_outer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.redo();
            }
        });

        contentView.findViewById(R.id.action_bold_outer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setBold();
            }
        });

        contentView.findViewById(R.id.action_italic_outer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setItalic();
            }
        });

        contentView.findViewById(R.id.action_strikethrough_outer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setStrikeThrough();
            }
        });

        contentView.findViewById(R.id.action_underline_outer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setUnderline();
            }
        });

        contentView.findViewById(R.id.action_align_left_outer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setAlignLeft();
            }
        });

        contentView.findViewById(R.id.action_align_center_outer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setAlignCenter();
            }
        });

        contentView.findViewById(R.id.action_align_right_outer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setAlignRight();
            }
        });

        contentView.findViewById(R.id.action_insert_bullets_outer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setBullets();
            }
        });

        contentView.findViewById(R.id.action_insert_numbers_outer).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                richEditor.setNumbers();
            }
        });
    }

    /**
     * Inserts the image at the given URL with an empty alt text; does nothing if the editor view
     * was not found.
     */
    public void insertImage(String url) {
        if(null != richEditor){
            richEditor.insertImage(url, "");
        }
    }
}
