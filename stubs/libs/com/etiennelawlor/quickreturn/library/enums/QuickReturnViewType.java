package com.etiennelawlor.quickreturn.library.enums;

/**
 * Stand-in for QuickReturn's QuickReturnViewType (com.etiennelawlor:quickreturn, served by no
 * package registry): which views a quick-return scroll listener moves.
 */
public enum QuickReturnViewType {
    HEADER,
    FOOTER,
    BOTH,
    TWITTER
}
