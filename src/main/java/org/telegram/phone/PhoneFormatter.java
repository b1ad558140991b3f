/*
 * Formats a phone number as "+<country code> <number>", splitting the digits into dash-joined
 * groups whose sizes are the lengths of the space-separated tokens of rule.
 */
package org.telegram.phone;

public class PhoneFormatter {

    private static volatile PhoneFormatter instance = null;

    public static String formatPhone(String countryCode, String phone, String rule) {
        StringBuffer sb = new StringBuffer();
        sb.append("+");
        sb.append(countryCode);
        sb.append(" ");
        if (rule == null) {
            sb.append(phone);
        } else {
            int index = 0;
            // Only token lengths matter: country "1", phone "5551234567" and rule "xxx xxx xxxx"
            // give "+1 555-123-4567"; digits beyond the rule are dropped, and a shorter number
            // throws StringIndexOutOfBoundsException.
            String[] patterns = rule.split(" ");
            int section = patterns.length;
            for (int i = 0; i < section; i++) {
                int len = patterns[i].length();

                String str = phone.substring(index, index + len);
                sb.append(str);
                sb.append("-");
                index += len;
            }
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }
}
