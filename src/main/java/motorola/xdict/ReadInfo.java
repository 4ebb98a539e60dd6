package motorola.xdict;

/**
 * 列表中一个单词的读取信息。<p>
 * 记录单词本身、其解释在词典文件中的位置和长度，以及其单词表记录在词典文件中的位置。<p>
 */
public class ReadInfo {
    /**
     * 单词
     */
    public String word;
    /**
     * 解释数据在词典文件中的绝对偏移
     */
    public int dataOffset;
    /**
     * 解释数据的字节长度
     */
    public int dataLength;
    /**
     * 单词表记录在词典文件中的绝对偏移
     */
    public long wordListOffset;
}
