package cn.com.quarinix.agrinews.zlibrary.widget.uragreement;

/**
 * 协议文字点击监听
 */
public interface OnAgreementClickListener {
    /**
     * @param tag     协议链接按出现顺序为 "0"、"1"…；没有协议链接时点击提示文字为 "AgreementHintTag"
     * @param text    所点的文字，如“《用户协议》”
     * @param checked 当前是否已勾选
     */
    void clickListener(String tag, String text, boolean checked);
}
