// Stand-in for the JMessage IM SDK's PromptContent: a notice shown in a conversation, such as a retracted message.
package cn.jpush.im.android.api.content;

public class PromptContent extends MessageContent {

    private String promptText;

    public PromptContent(String promptText) {
        this.promptText = promptText;
    }

    public String getPromptText() {
        return promptText;
    }
}
