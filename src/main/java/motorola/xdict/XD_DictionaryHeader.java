package motorola.xdict;

/**
 * 词典文件头。<p>
 * 保存从词典文件开头52个字节中读出的各部分的位置和长度。<p>
 */
class XD_DictionaryHeader
{
    /**
     * 词条总数
     */
    public int lWordCount;
    /**
     * 最长单词的字符数
     */
    public int lMaxWordLength;
    /**
     * 索引区的偏移
     */
    public int lIndexOffset;
    /**
     * 索引区的长度
     */
    public int lIndexLength;
    /**
     * 单词表的偏移
     */
    public int lWordListOffset;
    /**
     * 单词表的长度
     */
    public int lWordListLength;
    /**
     * 解释数据区的偏移
     */
    public int lDataOffset;
    /**
     * 解释数据区的长度
     */
    public int lDataLength;
}
