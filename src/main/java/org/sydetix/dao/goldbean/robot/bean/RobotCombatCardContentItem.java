/*
 * Holds up to three text lines, a button label and URL, and two image URLs for one card item. The
 * static helper rewrites HTML content before display by removing page-level tags, renaming every
 * "font" substring and wrapping the result in a custom tag.
 */
package org.sydetix.dao.goldbean.robot.bean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RobotCombatCardContentItem {
    public String line1;
    public String line2;
    public String line3;

    public String buttonName;
    public String buttonUrl;

    public String rightImageUrl;
    public String imageUrl;

    /**
     * Returns the input unchanged unless it needs rewriting. For example, "<html>Hi
     * <font>x</font></html>" loses both html tags, gives "Hi <fonts>x</fonts>", and is returned as
     * "<custom>Hi <fonts>x</fonts></custom>". The replace is on substrings, so an existing "fonts"
     * becomes "fontss".
     */
    public static String formatHtmlTxt (String content) {
        String textViewText = content;
        boolean isNeedToAddCustomTag = false;
        final Pattern p = Pattern.compile("(<html>)|(</html>)|(<body>)|(</body>)|(<HTML>)|(</HTML>)|(<BODY>)|(</BODY>)");
        Matcher m = p.matcher(content);
        // Matches run over the original content while removals apply to the working copy. The
        // first match of a tag removes all its copies, so later matches of that tag change
        // nothing.
        while (m.find()) {
            isNeedToAddCustomTag = true;
            textViewText = textViewText.replaceAll(m.group(), "");
        }
        if (textViewText.contains("font")) {
            isNeedToAddCustomTag = true;
            textViewText = textViewText.replaceAll("font","fonts");
        }

        // The wrapper is added only if a tag was removed or "font" was found, so plain text such
        // as "Hello" comes back as is.
        if (isNeedToAddCustomTag) {
            textViewText = "<custom>" + textViewText + "</custom>";
        }
        return textViewText;
    }
}
