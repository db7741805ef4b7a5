/*
 * Short and whole spellings that search matches, plus a name; all start empty.
 */
package com.seltanex.soltefen.views.auth.login.area;

/**
 * 国家排序令牌
 */
public class CountrySortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
    public String chName = "";
}
