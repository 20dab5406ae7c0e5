package com.zalrabex.kids.mode_new.tecno.vo;

/**
 * A book of the books section.
 */
public class Books extends BaseAppInfo {
}
