package motorola.xdict;

/**
 * 索引项。<p>
 * 以单词的前两个字符作为索引关键字，缺少的字符为0。<p>
 */
class XD_IndexItem
{
    /**
     * 索引关键字的两个字符
     */
    public char[] wIndex = new char[2];
}
