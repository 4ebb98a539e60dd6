package motorola.xdict;

/**
 * 字节流转换工具。<p>
 * 词典文件中的整数为4字节小端序，文本为UTF-16LE，每个字符两个字节。<p>
 */
class KByteStream
{
    /**
     * 将小端序字节转换为整数。
     * @param buf 字节数组
     * @param off 起始位置
     * @param len 字节数
     * @return 转换得到的整数
     */
    public static int toInt(byte[] buf, int off, int len)
    {
        int value = 0;
        for (int i = len - 1; i >= 0; i--)
        {
            value = (value << 8) | (buf[off + i] & 0xFF);
        }
        return value;
    }

    /**
     * 将len个字节按UTF-16LE转换为字符数组。
     * @param buf 字节数组
     * @param off 起始位置
     * @param len 字节数
     * @return 字符数组
     */
    public static char[] toCharArray(byte[] buf, int off, int len)
    {
        char[] chars = new char[len / 2];
        for (int i = 0; i < chars.length; i++)
        {
            chars[i] = (char)toInt(buf, off + i * 2, 2);
        }
        return chars;
    }

    /**
     * 读取从off开始到0字符为止的字符，遇到0字符或缓冲区末尾时返回空数组。
     * @param buf 字节数组
     * @param off 起始位置
     * @return 不含结尾0字符的字符数组
     */
    public static char[] toCharArray(byte[] buf, int off)
    {
        int end = off;
        while (end + 1 < buf.length && toInt(buf, end, 2) != 0)
        {
            end += 2;
        }
        if (end + 1 >= buf.length)
        {
            return new char[0];
        }
        return toCharArray(buf, off, end - off);
    }

    /**
     * 取出在end处结束的单词表记录（单词、0字符、4字节偏移）中的单词。
     * 单词从它自己的0字符之前最近的一个0字符之后开始，找不到时从缓冲区开头开始。
     * @param buf 字节数组
     * @param end 记录的结束位置
     * @return 单词的字符数组
     */
    public static char[] findPrevWord(byte[] buf, int end)
    {
        int wordEnd = end - 6;
        int start = wordEnd;
        while (start - 2 >= 0 && toInt(buf, start - 2, 2) != 0)
        {
            start -= 2;
        }
        if (start < 0)
        {
            return new char[0];
        }
        return toCharArray(buf, start, wordEnd - start);
    }
}
