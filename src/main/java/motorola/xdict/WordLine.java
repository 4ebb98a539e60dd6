package motorola.xdict;

/**
 * 单词行结构体。<p>
 * 用于接收一个词条的解释数据：单词、音标和解释。<p>
 */
public class WordLine {
    /**
     * 单词
     */
    public String word;
    /**
     * 音标
     */
    public String phone;
    /**
     * 解释
     */
    public String explain;
}
