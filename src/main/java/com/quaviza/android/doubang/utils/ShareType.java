package com.quaviza.android.doubang.utils;

/**
 * What a share carries (the DB_CHAT_SHARE_TYPE attribute of a shared chat message); the chat row
 * opens the matching screen.
 */
public class ShareType {
    /** A news item: NewsDetailActivity. */
    public static final int DBChatShareType_News = 1;
    /** A video: VideoDetailActivity. */
    public static final int DBChatShareType_Video = 2;
    /** An image-text item: ImageDetailActivity. */
    public static final int DBChatShareType_ImageText = 3;
    /** Exclusive data: ExclusiveActivity. */
    public static final int DBChatShareType_Resource = 4;
    /** A web link: CurrencyWebActivity. */
    public static final int DBChatShareType_URL = 5;
}
