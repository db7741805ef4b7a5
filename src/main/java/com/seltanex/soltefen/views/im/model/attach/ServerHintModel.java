/*
 * Server-sent hint message. getContent replaces the %[user] placeholders in content, in order,
 * with names taken from usersList.
 */
package com.seltanex.soltefen.views.im.model.attach;

import com.seltanex.soltefen.models.User;
import com.seltanex.soltefen.repository.provider.UserProvider;

import java.util.List;
import java.util.regex.Matcher;

public class ServerHintModel {
    public String iconUrl;
    public String senderContent;
    public String content;
    public String style;
    public long yxTimetag;
    public List<User> usersList;

    public String getContent() {
        /*动态文案说明%[user]关键词代表文字在服务器上是动态的，需要客户端自己替换；且该关键词个数与数组数据usersList大小保持一致*/
        String content = this.content;
        if(content != null && content.contains("%[") && content.contains("%[user]") && usersList != null) {
            // masker counts the users used so far. The loop stops when the placeholders or the
            // users run out, so extra placeholders stay as literal text. Example: "%[user] and
            // %[user] joined" with users A and the current user gives "A and 你 joined".
            int masker = -1;
            for (int i=0; content.contains("%[user]") && (++masker < usersList.size()); i++) {
                User user = usersList.get(i);
                // replaceFirst takes a regex, hence the escaped pattern. quoteReplacement keeps a
                // $ or \ in a name literal. The logged-in user, matched by im_username, is shown
                // as 你 ("you") instead of by name.
                content = content.replaceFirst("\\%\\[user\\]", Matcher.quoteReplacement(user.im_username.equals(UserProvider.getUser().im_username)?"你":user.name));
            }
        }
        return content;
    }
}
