/*
 * Groups a work's content: single files for melody, singing and segments, arrays for compose and
 * lyricCompose, and inline lyric text.
 */
package com.telmerex.winsharemusic.network.dataType;

public class WorksContent {
    public WorksContentFile melody;          // 作品的旋律文件

    public String lyric;                     // 作品的歌词内容
    public WorksContentFile singing;         // 作品的清唱文件
    public WorksContentFile singingSegment;  // 作品的清唱高潮片段文件

    public WorksContentFile[] compose;         // 作品的编曲文件
    public WorksContentFile composeSegment;  // 作品的编曲高潮片段文件

    public WorksContentFile[] lyricCompose;  // 作品的编曲和歌词合成的文件
}
