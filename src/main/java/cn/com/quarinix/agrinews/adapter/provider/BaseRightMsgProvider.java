/*
 * Adds a send-progress indicator and a send-status label to the message-row binding inherited from
 * BaseMsgProvider. Subclasses supply both view ids through the two abstract hooks, and an id of
 * zero or less turns that part off. The progress view and the label are driven only by the
 * message's MessageStatus and its unreceipt count.
 */
package cn.com.quarinix.agrinews.adapter.provider;

import android.content.Context;
import android.widget.TextView;

import cn.com.quarinix.agrinews.R;
import cn.com.quarinix.agrinews.zlibrary.ViewHolderHelper;
import cn.jpush.im.android.api.enums.MessageStatus;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.Message;

import java.util.List;

public abstract class BaseRightMsgProvider extends BaseMsgProvider
{
    
    public BaseRightMsgProvider(Context context, Conversation conversation)
    {
        super(context, conversation);
    }
    
    @Override
    public void convert(ViewHolderHelper helper, List<Message> list,
        Message bo, int i)
    {
        // The base class binds its part of the row first, and the status views are updated after
        // it.
        super.convert(helper, list, bo, i);
        if (bo != null)
        {
            int progressViewId = getProgressBarViewId();
            // A non-positive id means the subclass layout has no progress bar, so this part is
            // skipped.
            if (progressViewId > 0)
            {
                MessageStatus status = bo.getStatus();
                // The progress view shows only while the message is created or send_going. Every
                // other status hides it, so a reused row never keeps an old spinner.
                if (status == MessageStatus.created
                    || status == MessageStatus.send_going)
                {
                    helper.show(progressViewId);
                }
                else
                {
                    helper.hide(progressViewId);
                }
            }
            
            int statusViewId = getStatusViewId();
            if (statusViewId > 0)
            {
                
                MessageStatus status = bo.getStatus();
                
                // With send_success, a count of 2 gives a blue "未读" and a count of 0 gives a grey
                // "已读".
                int unreceiptCnt = bo.getUnreceiptCnt();
                TextView statusView = helper.getView(statusViewId);
                // If the layout has no such TextView, the label is left untouched.
                if (statusView != null)
                {
                    if (status == MessageStatus.send_fail)
                    {
                        // 发送失败才显示失败文本
                        helper.show(statusViewId);
                        statusView.setTextColor(context.getResources()
                            .getColor(R.color.g_main));
                        statusView.setText("发送失败");
                    }
                    else if (status == MessageStatus.send_success
                        && unreceiptCnt > 0)
                    {
                        statusView.setTextColor(context.getResources()
                            .getColor(R.color.g_blue));
                        statusView.setText("未读");
                        helper.show(statusViewId);
                    }
                    else if (status == MessageStatus.send_success
                        && unreceiptCnt == 0)
                    {
                        statusView.setTextColor(context.getResources()
                            .getColor(R.color.g_grey));
                        statusView.setText("已读");
                        helper.show(statusViewId);
                    }
                    else
                    {
                        // Any other case hides the label, for example created, send_going, or a
                        // negative count.
                        helper.hide(statusViewId);
                    }
                }
            }
            
        }
    }
    
    /**
     * 进度条id
     * @return
     */
    protected abstract int getProgressBarViewId();
    
    /**
     * 发送状态view
     * @return
     */
    protected abstract int getStatusViewId();
    
}
