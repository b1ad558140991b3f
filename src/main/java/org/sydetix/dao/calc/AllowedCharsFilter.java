/*
 * Input filter that keeps only characters found in allowedChars; a null string makes every check
 * throw.
 */
package org.sydetix.dao.calc;

import android.text.LoginFilter;

public class AllowedCharsFilter extends LoginFilter.UsernameFilterGeneric {
    private String allowedChars;

    public AllowedCharsFilter(String allowedChars) {
        this.allowedChars = allowedChars;
    }

    @Override
    public boolean isAllowed(char c) {
        return allowedChars.indexOf(c) != -1;
    }
}
