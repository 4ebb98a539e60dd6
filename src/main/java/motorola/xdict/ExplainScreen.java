package motorola.xdict;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 单词解释界面。<p>
 * 显示单词、音标和按屏幕宽度折行的解释。<p>
 * 点击解释中的单词（一串英文字母或一个汉字）即发出点击命令查找该词。<p>
 */
public class ExplainScreen extends Canvas {

    /**
     * 音标行前的图标，没有图标时为null
     */
    private static Image phoneImage;

    private static final int MARGIN = 2;

    private Command pointerCommand;
    private CommandListener listener;
    WordLine wordLine;
    private Font font = Font.getDefaultFont();
    private Font boldFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);

    /**
     * 解释的各个片段及其位置 {x, y, 宽度, 是否可点击}
     */
    Vector pieces = new Vector();
    Vector places = new Vector();
    private int explainTop;

    /**
     * 点击选中的单词
     */
    private String selectedWord;

    /**
     * 准备音标图标，在创建解释界面之前调用一次
     */
    public static void InitPhoneImage() {
        try {
            phoneImage = Image.createImage("/icons/phone.png");
        } catch (Exception e) {
            System.out.println(e.toString());
            phoneImage = null;
        }
    }

    /**
     * 构造函数
     * @param midlet  主程序
     * @param pointer 点击单词的命令
     * @param line    要显示的单词行
     * @param back    返回前一个单词的命令
     * @param list    列表命令
     * @param preWord 前一个单词，为null时不显示返回前一个单词的命令
     */
    public ExplainScreen(xdict midlet, Command pointer, WordLine line, Command back,
                         Command list, String preWord) {
        pointerCommand = pointer;
        wordLine = line;
        addCommand(list);
        addCommand(xdict.cmdret);
        if (preWord != null) {
            addCommand(back);
        }

        explainTop = MARGIN + boldFont.getHeight() + 2;
        if (hasPhone()) {
            explainTop += Math.max(font.getHeight(), phoneImage == null ? 0 : phoneImage.getHeight()) + 2;
        }
        layoutExplain();
    }

    private boolean hasPhone() {
        return wordLine.phone != null && wordLine.phone.length() > 0;
    }

    private static boolean isLetter(char ch) {
        return (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z');
    }

    private static boolean isChinese(char ch) {
        return ch >= 0x4E00 && ch <= 0x9FFF;
    }

    /**
     * 把解释切成片段并按屏幕宽度折行：一串英文字母为一个片段，其余每个字符为一个片段
     */
    private void layoutExplain() {
        String explain = wordLine.explain == null ? "" : wordLine.explain;
        int width = getWidth() - MARGIN;
        int x = MARGIN;
        int y = explainTop;
        int pos = 0;
        while (pos < explain.length()) {
            int end = pos + 1;
            while (isLetter(explain.charAt(pos)) && end < explain.length() && isLetter(explain.charAt(end))) {
                end++;
            }
            String piece = explain.substring(pos, end);
            int w = font.stringWidth(piece);
            if (x + w > width && x > MARGIN) {
                x = MARGIN;
                y += font.getHeight();
            }
            char ch = piece.charAt(0);
            pieces.addElement(piece);
            places.addElement(new int[] {x, y, w, (isLetter(ch) || isChinese(ch)) ? 1 : 0});
            x += w;
            pos = end;
        }
    }

    /**
     * 设置命令监听器，点击单词时通过它发出命令
     */
    public void setCommandListener(CommandListener l) {
        super.setCommandListener(l);
        listener = l;
    }

    /**
     * 取得点击选中的单词
     * @return 单词，未点击时为null
     */
    public String getString() {
        return selectedWord;
    }

    protected void pointerPressed(int x, int y) {
        for (int i = 0; i < pieces.size(); i++) {
            int[] place = (int[])places.elementAt(i);
            if (place[3] == 1 && x >= place[0] && x < place[0] + place[2]
                    && y >= place[1] && y < place[1] + font.getHeight()) {
                selectedWord = (String)pieces.elementAt(i);
                repaint();
                if (listener != null) {
                    listener.commandAction(pointerCommand, this);
                }
                return;
            }
        }
    }

    protected void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0x000000);
        g.setFont(boldFont);
        g.drawString(wordLine.word == null ? "" : wordLine.word, MARGIN, MARGIN, Graphics.TOP | Graphics.LEFT);

        g.setFont(font);
        if (hasPhone()) {
            int x = MARGIN;
            int y = MARGIN + boldFont.getHeight() + 2;
            if (phoneImage != null) {
                g.drawImage(phoneImage, x, y, Graphics.TOP | Graphics.LEFT);
                x += phoneImage.getWidth() + 2;
            }
            g.drawString("[" + wordLine.phone + "]", x, y, Graphics.TOP | Graphics.LEFT);
        }

        for (int i = 0; i < pieces.size(); i++) {
            String piece = (String)pieces.elementAt(i);
            int[] place = (int[])places.elementAt(i);
            if (piece.equals(selectedWord) && place[3] == 1) {
                g.setColor(0x3060C0);
                g.fillRect(place[0], place[1], place[2], font.getHeight());
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0x000000);
            }
            g.drawString(piece, place[0], place[1], Graphics.TOP | Graphics.LEFT);
        }
    }
}
