import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

/**
 * 词典文件生成工具。<p>
 * 从dict/ec.txt（单词、音标、中文解释）和dict/ce.txt（中文词、英文解释）生成SearchEngine读取的
 * 36个词典文件：src/main/resources/ec/a_ec.DIC到z_ec.DIC，src/main/resources/ce/1_ce.DIC到10_ce.DIC。<p>
 * 在项目根目录运行：java dict/DictWriter.java<p>
 */
public class DictWriter
{
    /**
     * 汉英词典各文件的起始汉字，与SearchEngine.strCEList相同
     */
    private static final String[] CE_LIST = {"一", "凉", "叙", "墓", "应", "拦", "期", "灌", "羔", "踩"};

    private static final int HEADER_LENGTH = 52;

    public static void main(String[] args) throws IOException
    {
        Map<String, TreeMap<String, String>> files = new TreeMap<String, TreeMap<String, String>>();
        for (String line : Files.readAllLines(Paths.get("dict/ec.txt"), StandardCharsets.UTF_8))
        {
            String[] part = line.split("\t");
            entries(files, "ec/" + part[0].charAt(0) + "_ec.DIC").put(part[0], "&[" + part[1] + "] " + part[2]);
        }
        for (String line : Files.readAllLines(Paths.get("dict/ce.txt"), StandardCharsets.UTF_8))
        {
            String[] part = line.split("\t");
            // 与SearchEngine.mappingDict相同：不在任何范围内的词归入最后一个文件
            int n = 0;
            while (n < CE_LIST.length - 1
                   && !(part[0].compareTo(CE_LIST[n]) >= 0 && part[0].compareTo(CE_LIST[n + 1]) < 0))
            {
                n++;
            }
            entries(files, "ce/" + (n + 1) + "_ce.DIC").put(part[0], part[1]);
        }
        for (Map.Entry<String, TreeMap<String, String>> file : files.entrySet())
        {
            write("src/main/resources/" + file.getKey(), file.getValue());
            System.out.println(file.getKey() + ": " + file.getValue().size() + " words");
        }
    }

    private static TreeMap<String, String> entries(Map<String, TreeMap<String, String>> files, String name)
    {
        TreeMap<String, String> entries = files.get(name);
        if (entries == null)
        {
            entries = new TreeMap<String, String>();
            files.put(name, entries);
        }
        return entries;
    }

    /**
     * 写一个词典文件：文件头、索引、单词表和解释数据，单词按String.compareTo排序。
     * 每个不同的两字符前缀为一个索引块，最后是两个关键字为0的索引项：结束记录的位置和单词表的长度。
     */
    private static void write(String path, TreeMap<String, String> entries) throws IOException
    {
        ByteArrayOutputStream index = new ByteArrayOutputStream();
        ByteArrayOutputStream words = new ByteArrayOutputStream();
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int maxWordLength = 0;
        String prevKey = null;
        for (Map.Entry<String, String> entry : entries.entrySet())
        {
            String word = entry.getKey();
            if (entry.getValue().length() >= 127)
            {
                throw new IOException("text of " + word + " is 127 chars or longer");
            }
            maxWordLength = Math.max(maxWordLength, word.length());
            String key = word.length() > 1 ? word.substring(0, 2) : word + '\0';
            if (!key.equals(prevKey))
            {
                putChars(index, key);
                putInt(index, words.size());
                prevKey = key;
            }
            putChars(words, word + '\0');
            putInt(words, data.size());
            putChars(data, entry.getValue() + '\0');
        }
        putChars(index, "\0\0");
        putInt(index, words.size());
        putChars(words, "\0");
        putInt(words, data.size());
        putChars(index, "\0\0");
        putInt(index, words.size());
        if (data.size() >= 65536)
        {
            throw new IOException(path + ": data over 64 KiB");
        }

        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(new byte[20]);
        putInt(header, maxWordLength);
        putInt(header, HEADER_LENGTH);
        putInt(header, index.size());
        putInt(header, HEADER_LENGTH + index.size());
        putInt(header, words.size());
        putInt(header, HEADER_LENGTH + index.size() + words.size());
        putInt(header, data.size());
        header.write(new byte[4]);

        Files.createDirectories(Paths.get(path).getParent());
        OutputStream out = new FileOutputStream(path);
        try
        {
            header.writeTo(out);
            index.writeTo(out);
            words.writeTo(out);
            data.writeTo(out);
        }
        finally
        {
            out.close();
        }
    }

    private static void putInt(ByteArrayOutputStream out, int value)
    {
        for (int i = 0; i < 4; i++)
        {
            out.write(value >>> (i * 8));
        }
    }

    private static void putChars(ByteArrayOutputStream out, String str)
    {
        for (int i = 0; i < str.length(); i++)
        {
            out.write(str.charAt(i));
            out.write(str.charAt(i) >>> 8);
        }
    }
}
