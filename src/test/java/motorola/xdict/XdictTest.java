/*
 * Drives the xdict MIDlet end to end inside a headless MicroEmulator, with one test per feature,
 * and checks what its screens show against the dictionary file dict/ec.txt. A static block reads
 * that file once into an ordered word list and a word-to-{phonetic, explanation} map, and the
 * assertions use these as the expected output. Each test gets a fresh Phone from Phone.start or
 * Phone.startOnCanvas. It then types, taps keys, rows and words, and presses commands by label,
 * reading back the current Displayable. Small helpers compare explanation screens, the empty
 * canvas and form text against those expectations.
 */
package motorola.xdict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * 每项功能一个测试：在无窗口的MicroEmulator中启动xdict，通过它自己的界面和命令操作。
 */
public class XdictTest {

    /**
     * dict/ec.txt中的单词，按词典顺序
     */
    static final List<String> EC_WORDS = new ArrayList<String>();
    /**
     * 单词到{音标, 解释}
     */
    static final Map<String, String[]> EC = new HashMap<String, String[]>();

    static {
        // Runs once when the class loads. A read failure is rethrown unchecked, so class
        // initialisation fails and no test runs against empty expectations.
        try {
            for (String line : Files.readAllLines(Paths.get("dict/ec.txt"), StandardCharsets.UTF_8)) {
                // Each line needs at least three tab-separated fields: word, phonetic and
                // explanation. split drops trailing empty fields, so a line with an empty
                // explanation also ends up with too few parts. Any such line throws
                // ArrayIndexOutOfBoundsException and aborts loading.
                String[] part = line.split("\t");
                // EC_WORDS keeps file order, which the paging tests treat as dictionary order. A
                // duplicated word appears twice in the list, while the map keeps its later entry.
                EC_WORDS.add(part[0]);
                EC.put(part[0], new String[] {part[1], part[2]});
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Checks the word, phonetic and explanation of the current explanation screen against the file
     * entry. A word absent from ec.txt makes EC.get return null, and the check then throws
     * NullPointerException.
     */
    private static void assertExplains(Phone phone, String word) throws Exception {
        WordLine line = phone.explain().wordLine;
        assertEquals(word, line.word);
        assertEquals(EC.get(word)[0], line.phone);
        assertEquals(EC.get(word)[1], line.explain);
    }

    /**
     * Passes only when the input string is empty and all getListNum rows are blank. The expected
     * array is freshly allocated, so every element is null, which is why blank rows are mapped to
     * null first.
     */
    private static void assertEmptyCanvas(Phone phone) throws Exception {
        assertEquals("", phone.canvas().getString());
        assertArrayEquals(new String[phone.canvas().getListNum()], blanksToNull(phone.rows()));
    }

    /**
     * Maps each empty row to null and keeps the others, so {"apple", ""} becomes {"apple", null}.
     * A null row would throw here.
     */
    private static String[] blanksToNull(String[] rows) {
        String[] out = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            out[i] = rows[i].length() == 0 ? null : rows[i];
        }
        return out;
    }

    /**
     * Concatenates the label and text of each StringItem in order, with null counted as empty.
     * Other items, such as images or text fields, are skipped, so a whole form compares as one
     * string.
     */
    private static String text(Form form) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < form.size(); i++) {
            if (form.get(i) instanceof StringItem) {
                StringItem item = (StringItem)form.get(i);
                sb.append(item.getLabel() == null ? "" : item.getLabel());
                sb.append(item.getText() == null ? "" : item.getText());
            }
        }
        return sb.toString();
    }

    /**
     * Taps KEY_CHANGE and requires the next screen to be a Form whose first item is a TextField;
     * otherwise the assertion fails.
     */
    private static Form chineseForm(Phone phone) throws Exception {
        phone.tapKey(MainCanvas.KEY_CHANGE);
        Displayable d = phone.current();
        assertTrue(d instanceof Form && ((Form)d).get(0) instanceof TextField);
        return (Form)d;
    }

    private static void enterChinese(Phone phone, String word) throws Exception {
        ((TextField)chineseForm(phone).get(0)).setString(word);
        // Submits the text just placed in the form's first field.
        phone.press("确定");
    }

    /** 1 */
    @Test
    public void startShowsSplashThenEmptyCanvasWithKeyboard() throws Exception {
        // Phone.start leaves the splash screen current at first. The loop then polls every 100 ms
        // for at most 5 s until MainCanvas appears, and assertEmptyCanvas fails if it never does.
        Phone phone = Phone.start();
        assertTrue(phone.current() instanceof SplashScreen);
        long end = System.currentTimeMillis() + 5000;
        while (!(phone.current() instanceof MainCanvas) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEmptyCanvas(phone);
        // A positive row count stops assertEmptyCanvas from passing trivially on a zero-length
        // list.
        assertTrue(phone.canvas().getListNum() > 0);
        phone.type("bird");
        assertEquals("bird", phone.canvas().getString());
    }

    @Test
    public void softKeyboardLimitsInputAndIgnoresKeysAndRowsWithNothingBehind() throws Exception {
        Phone phone = Phone.startOnCanvas();
        // Taps key 0 INPUT_LENGTH + 1 times. The extra tap must be ignored, so the string stops at
        // INPUT_LENGTH characters, and one delete leaves INPUT_LENGTH - 1.
        for (int i = 0; i <= xdict.INPUT_LENGTH; i++) {
            phone.tapKey(0);
        }
        assertEquals(xdict.INPUT_LENGTH, phone.canvas().getString().length());
        phone.tapKey(MainCanvas.KEY_DELETE);
        assertEquals(xdict.INPUT_LENGTH - 1, phone.canvas().getString().length());

        phone.press("清空");
        phone.type("x");
        phone.press("确定");
        // After the lookup of "x" the last row must be blank. Paging down and then tapping that
        // blank row must both leave the rows exactly as they were read here.
        String[] rows = phone.rows();
        assertEquals("", rows[rows.length - 1]);
        phone.tapKey(MainCanvas.KEY_PAGEDOWN);
        phone.tapRow(rows.length - 1);
        assertArrayEquals(rows, phone.rows());
    }

    /** 2 */
    @Test
    public void exactEnglishWordShowsItsExplanation() throws Exception {
        Phone phone = Phone.startOnCanvas();
        phone.type("apple");
        phone.press("确定");
        assertExplains(phone, "apple");
    }

    /** 3 */
    @Test
    public void missingWordListsNearestWordsAndRowTapExplains() throws Exception {
        Phone phone = Phone.startOnCanvas();
        phone.type("appla");
        phone.press("确定");
        String[] rows = phone.rows();
        // "appla" is not in the list, so the rows start at "apple" and continue as a consecutive
        // run of EC_WORDS for as many rows as the canvas shows.
        assertEquals("apple", rows[0]);
        assertEquals(EC_WORDS.subList(EC_WORDS.indexOf("apple"), EC_WORDS.indexOf("apple") + rows.length),
                     Arrays.asList(rows));
        phone.tapRow(2);
        assertExplains(phone, rows[2]);
    }

    /** 4 */
    @Test
    public void pagingMovesThroughTheDictionaryAndEveryRowExplainsItself() throws Exception {
        Phone phone = Phone.startOnCanvas();
        phone.type("al");
        phone.press("确定");
        // Index of the last row, which is tapped along with row 0 on every page.
        int last = phone.canvas().getListNum() - 1;
        List<String> firsts = new ArrayList<String>();
        int[] moves = {MainCanvas.KEY_PAGEDOWN, MainCanvas.KEY_PAGEDOWN, MainCanvas.KEY_PAGEUP, MainCanvas.KEY_PAGEUP};
        // Checks five pages: the start page, then one after each of the four moves (down, down,
        // up, up). Each page must be a consecutive run of EC_WORDS, and its first and last rows
        // must explain themselves. 列表 must return to the same page.
        for (int page = 0; page <= moves.length; page++) {
            String[] rows = phone.rows();
            int start = EC_WORDS.indexOf(rows[0]);
            assertEquals("page " + page, EC_WORDS.subList(start, start + rows.length), Arrays.asList(rows));
            firsts.add(rows[0]);
            for (int row : new int[] {0, last}) {
                phone.tapRow(row);
                assertExplains(phone, rows[row]);
                phone.press("列表");
                assertArrayEquals("列表 shows the page again", rows, phone.rows());
            }
            if (page < moves.length) {
                phone.tapKey(moves[page]);
            }
        }
        // The list for "al" starts at "all". The first words must then rise twice and fall twice,
        // matching the moves. Indices are compared, not exact words, so no page size is assumed.
        assertEquals("all", firsts.get(0));
        assertTrue(EC_WORDS.indexOf(firsts.get(1)) > EC_WORDS.indexOf(firsts.get(0)));
        assertTrue(EC_WORDS.indexOf(firsts.get(2)) > EC_WORDS.indexOf(firsts.get(1)));
        assertTrue(EC_WORDS.indexOf(firsts.get(3)) < EC_WORDS.indexOf(firsts.get(2)));
        assertTrue(EC_WORDS.indexOf(firsts.get(4)) < EC_WORDS.indexOf(firsts.get(3)));
    }

    /** 5 */
    @Test
    public void chineseWordListsChineseWordsAndRowTapGivesEnglish() throws Exception {
        Phone phone = Phone.startOnCanvas();
        enterChinese(phone, "今");
        String[] rows = phone.rows();
        // The expected rows are fixed: "今天" and then "他". Tapping row 0 explains "今天" with
        // "today".
        assertEquals("今天", rows[0]);
        assertEquals("他", rows[1]);
        phone.tapRow(0);
        assertEquals("今天", phone.explain().wordLine.word);
        assertEquals("today", phone.explain().wordLine.explain);

        // From the explanation, xdict.cmdret leads back to the Chinese input form, and that form's
        // 返回 leads back to the canvas.
        phone.press(xdict.cmdret);
        chineseForm(phone);
        phone.press("返回");
        phone.canvas();

        // 不在词典中的两字词：列表从它之后的单词开始
        enterChinese(phone, "今日");
        // The list for "今日" opens on "他", the same word that followed "今天" above.
        assertEquals("他", phone.rows()[0]);
    }

    /** 6 */
    @Test
    public void inputMistakesShowAlerts() throws Exception {
        Phone phone = Phone.startOnCanvas();
        MainCanvas canvas = phone.canvas();
        // Pressing 确定 with nothing typed must show the spelling alert. Digits entered in the
        // Chinese form must show the same text, and a three-character entry must show the length
        // alert.
        phone.press("确定");
        assertEquals("您的拼写输入有误,请检查您的拼写输入.", ((Alert)phone.current()).getString());

        // The alert is replaced by setting the canvas directly, so each case starts from the
        // canvas.
        phone.display.setCurrent(canvas);
        enterChinese(phone, "123");
        assertEquals("您的拼写输入有误,请检查您的拼写输入.", ((Alert)phone.current()).getString());

        phone.display.setCurrent(canvas);
        enterChinese(phone, "中国人");
        assertEquals("您的汉字输入长度超出词条最大长度范围,请重新输入.", ((Alert)phone.current()).getString());
    }

    /** 7 */
    @Test
    public void wordPastTheLastIndexBlockShowsOutOfRangeScreen() throws Exception {
        Phone phone = Phone.startOnCanvas();
        // "zzzz" must fall past the last index block, giving a form with an image first and the
        // out-of-range text. 返回 then restores an empty canvas.
        phone.type("zzzz");
        phone.press("确定");
        Form ask = (Form)phone.current();
        assertTrue(ask.get(0) instanceof ImageItem);
        assertTrue(text(ask).startsWith("您查找的词条已经超出预装词典的数据范围"));
        phone.press("返回");
        assertEmptyCanvas(phone);
    }

    /** 8 */
    @Test
    public void explanationScreenLooksUpTappedWordsAndGoesBackListsAndReturns() throws Exception {
        Phone phone = Phone.startOnCanvas();
        enterChinese(phone, "谢谢");
        ExplainScreen first = phone.explain();
        assertEquals("thank you", first.wordLine.explain);
        // On the first explanation, 返回 is the very same object as xdict.cmdret, since there is no
        // earlier word to return to.
        assertSame("no back command without a previous word", xdict.cmdret, Phone.command(first, "返回"));

        // Tapping a word inside the explanation opens a new ExplainScreen for that word. Tapping
        // the full-width semicolon keeps the current screen.
        phone.tapWord("thank");
        assertExplains(phone, "thank");
        ExplainScreen second = phone.explain();
        assertNotSame(first, second);
        Displayable before = phone.current();
        phone.tapWord("；");
        assertSame("a tap on punctuation looks nothing up", before, phone.current());

        // On the second screen 返回 is a separate command. Pressing it brings back 谢谢, and 列表 then
        // lists 谢谢 first.
        assertNotSame(xdict.cmdret, Phone.command(second, "返回"));
        phone.press(Phone.command(second, "返回"));
        assertEquals("谢谢", phone.explain().wordLine.word);
        assertEquals("thank you", phone.explain().wordLine.explain);

        phone.press("列表");
        assertEquals("谢谢", phone.rows()[0]);

        // Opening a row and then pressing xdict.cmdret must end at an empty canvas.
        phone.tapRow(0);
        phone.press(xdict.cmdret);
        assertEmptyCanvas(phone);
    }

    /** 9 */
    @Test
    public void clearEmptiesInputAndList() throws Exception {
        Phone phone = Phone.startOnCanvas();
        phone.type("appla");
        phone.press("确定");
        assertEquals("apple", phone.rows()[0]);
        phone.press("清空");
        assertEmptyCanvas(phone);
    }

    /** 10 */
    @Test
    public void helpShowsHelpFileAndReturns() throws Exception {
        Phone phone = Phone.startOnCanvas();
        phone.press("帮助");
        InputStream in = getClass().getResourceAsStream("/icons/help.txt");
        // The buffer is sized from available(), and read must fill it in one call. The first two
        // bytes are skipped and the rest is decoded as UTF-16LE, which must equal the form text.
        byte[] bytes = new byte[in.available()];
        assertEquals(bytes.length, in.read(bytes));
        assertEquals(new String(bytes, 2, bytes.length - 2, StandardCharsets.UTF_16LE), text((Form)phone.current()));
        phone.press("返回");
        phone.canvas();
    }

    /** 11 */
    @Test
    public void aboutShowsVersionAndReturns() throws Exception {
        Phone phone = Phone.startOnCanvas();
        phone.press("关于");
        // Only the version line is checked, not the whole about text.
        assertTrue(text((Form)phone.current()).contains("版本：1.1.4"));
        phone.press("返回");
        phone.canvas();
    }

    /** 12 */
    @Test
    public void exitClosesTheDictionaryAndEnds() throws Exception {
        Phone phone = Phone.startOnCanvas();
        // The searchEngine field is read by reflection after each lookup to capture the dictionary
        // stream in use. After 退出, reading either stream must throw IOException. fail throws
        // AssertionError, which the catch does not swallow.
        Field engine = xdict.class.getDeclaredField("searchEngine");
        engine.setAccessible(true);
        InputStream[] dictionaries = new InputStream[2];
        String[] words = {"apple", "bird"};
        for (int i = 0; i < words.length; i++) {
            phone.type(words[i]);
            phone.press("确定");
            phone.press(xdict.cmdret);
            dictionaries[i] = ((SearchEngine)engine.get(phone.midlet)).m_hDictionaryFile;
        }
        phone.press("退出");
        // After 退出 the emulator's current MIDlet must no longer be this one.
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
        for (InputStream dictionary : dictionaries) {
            try {
                dictionary.read();
                fail("the dictionary is closed");
            } catch (IOException e) {
                // closed
            }
        }

        // A second run exits from the Chinese input form instead of the canvas.
        phone = Phone.startOnCanvas();
        chineseForm(phone);
        phone.press("退出");
        assertNotSame(phone.midlet, MIDletBridge.getCurrentMIDlet());
    }
}
