/*
 * A panel for a chat input that holds three alternative areas, inflated from func_key_board: a
 * soft-keyboard placeholder, an emoji panel and a voice recorder. As an AutoHeightLayout it
 * receives keyboard height changes and gives all three areas that height. On keyboard pop or close
 * it shows or hides the placeholder and forwards the event to an optional listener. Callers switch
 * areas with the show and hide methods and call init with a Conversation to set up voice sending.
 */
package cn.com.quarinix.agrinews.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.quarinix.agrinews.App;
import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.keyboard.AutoHeightLayout;
import cn.com.quarinix.agrinews.zlibrary.keyboard.SoftKeyboardSizeWatchLayout;
import cn.com.quarinix.agrinews.zlibrary.util.logging.Logger;
import cn.jpush.im.android.api.model.Conversation;

import io.github.rockerhieu.emojicon.EmojiconsFragment;

/**
 * 功能键盘
 */

public class FuncKeyBoard extends AutoHeightLayout {
    private View rootView;
    private View emotionView;
    private VoiceRecord voiceRecord;
    private View keyboardView;
    protected Context context;
    /**
     * Optional and may stay null; each forward checks for null first.
     */
    private SoftKeyboardSizeWatchLayout.OnResizeListener listener;

    /**
     * Only the constructor taking an AttributeSet exists, so the panel is created from a layout.
     */
    public FuncKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void init(Conversation conversation){
        //初始化语音发送按钮
        if (voiceRecord != null){
            // Passes the conversation to the voice recorder, skipped if the layout has no voice
            // view.
            voiceRecord.init(conversation);
        }
    }

    private void initViews(){
        rootView = LayoutInflater.from(context).inflate(R.layout.func_key_board, null);
        addView(rootView);
        //界面自适应
        ViewGroup.LayoutParams viewParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(viewParam);

        emotionView = rootView.findViewById(R.id.emotion);
        voiceRecord = (VoiceRecord)rootView.findViewById(R.id.voice);
        // These three views are the ones resized together on each keyboard height change; the
        // emoji fragment is then placed into its container.
        keyboardView = rootView.findViewById(R.id.soft_keyboard);

        //显示顶部表情
        showFragment(R.id.emotion_fragment, createEmojiconsFragment());
    }

    //表情面板
    private EmojiconsFragment createEmojiconsFragment(){
        EmojiconsFragment fragment = new EmojiconsFragment();
        Bundle arguments = new Bundle();
        // Turns off system default emoji and sets the background and tab icons through the
        // argument keys given to EmojiconsFragment.
        arguments.putBoolean("useSystemDefaults", false);
        arguments.putInt("KEY_BACKGROUND_RES_ID", R.drawable.emotion_background);
        arguments.putInt("KEY_TAB_RECENT_RES_ID", R.drawable.icon_time);
        arguments.putInt("KEY_TAB_PEOPLE_RES_ID", R.drawable.icon_smile2);
        arguments.putInt("KEY_TAB_NATURE_RES_ID", R.drawable.icon_animal);
        arguments.putInt("KEY_TAB_OBJECTS_RES_ID", R.drawable.icon_object);
        arguments.putInt("KEY_TAB_PLACES_RES_ID", R.drawable.icon_car);
        arguments.putInt("KEY_TAB_SYMBOLS_RES_ID", R.drawable.icon_number);
        arguments.putInt("KEY_TAB_BACKSPACE_RES_ID", R.drawable.icon_backspace);
        fragment.setArguments(arguments);
        return fragment;
    }

    public void setSoftKeyboardListener(SoftKeyboardSizeWatchLayout.OnResizeListener listener){
        this.listener = listener;
    }

    //主动显示 键盘
    public void showKeyboardView(){
        keyboardView.setVisibility(VISIBLE);
    }
    public void hideKeyboardView(){
        keyboardView.setVisibility(GONE);
    }

    public void showEmotion(){
        emotionView.setVisibility(VISIBLE);
    }
    public void hideEmotion(){
        emotionView.setVisibility(GONE);
    }

    public void showVoice(){
        voiceRecord.setVisibility(VISIBLE);
    }
    public void hideVoice(){
        voiceRecord.setVisibility(GONE);
    }

    @Override
    public void onSoftKeyboardHeightChanged(int height) {
        // Heights under 100 fall back to five sixths of the screen width, e.g. a width of 1080
        // gives 900.
        if ( height < 100 ) height = (int)((double)App.getScreenWidth()*5/6);
        // All three areas get the same height, so switching between keyboard, emoji and voice
        // keeps the panel size.
        setViewHeight(keyboardView, height);
        setViewHeight(emotionView, height);
        setViewHeight(voiceRecord, height);
    }

    //设置view高度
    private void setViewHeight(View view, int height){
        // Views without layout params, or a height of zero or less, are left unchanged.
        if ( view != null && height > 0){
            ViewGroup.LayoutParams param = view.getLayoutParams();
            if ( param != null ){
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                param.height = height;
                view.setLayoutParams(param);
            }
        }
    }

    @Override
    public void OnSoftPop(int height) {
        // The parent's handling runs first, then the placeholder is shown and the listener is
        // told.
        super.OnSoftPop(height);
        keyboardView.setVisibility(VISIBLE);
        if ( listener != null ) listener.OnSoftPop(height);
    }

    @Override
    public void OnSoftClose() {
        super.OnSoftClose();
        keyboardView.setVisibility(GONE);
        if ( listener != null ) listener.OnSoftClose();
    }

    /**
     * 显示fragment
     */
    public void showFragment(int viewId, Fragment fragment){
        try{
            // Only an AppCompatActivity context can host the fragment, and any other context does
            // nothing. commitAllowingStateLoss lets the replace go through even after state was
            // saved, and any exception is logged instead of thrown.
            if ( context instanceof AppCompatActivity){
                ((AppCompatActivity)context).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(viewId, fragment)
                        .commitAllowingStateLoss();
            }
        }catch (Exception e){
            Logger.error("显示fragment失败", e);
        }
    }
}
