package motorola.xdict;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 英文输入主界面。<p>
 * 顶部为输入行，其下为单词列表，底部为供点击的软键盘。<p>
 * 软键盘包括26个字母键、删除键、切换到中文输入的切换键以及上下翻页键。<p>
 */
public class MainCanvas extends Canvas {

    /**
     * 软键盘每行的键数
     */
    static final int KEY_COLUMNS = 8;
    /**
     * 软键盘的键：字母键之后依次为删除键、切换键、上翻页键和下翻页键
     */
    static final String KEYS = "abcdefghijklmnopqrstuvwxyz";
    static final int KEY_DELETE = KEYS.length();
    static final int KEY_CHANGE = KEY_DELETE + 1;
    static final int KEY_PAGEUP = KEY_DELETE + 2;
    static final int KEY_PAGEDOWN = KEY_DELETE + 3;
    static final int KEY_COUNT = KEY_DELETE + 4;

    /**
     * 列表状态：-1 无列表，0 位于第一页，1 列表之前还有内容
     */
    public int prevFlag = -1;

    private Command changeCommand;
    private Command pointerCommand;
    private Command pageUpCommand;
    private Command pageDownCommand;
    private CommandListener listener;

    private Font font = Font.getDefaultFont();
    private StringBuffer inputBuffer = new StringBuffer();
    private Vector list = new Vector();
    private int selectedIndex = -1;

    /**
     * 界面布局：输入行高度、列表行高、软键盘顶端、键宽和键高
     */
    int inputHeight;
    int rowHeight;
    int keyTop;
    int keyWidth;
    int keyHeight;
    private int listNum;

    /**
     * 构造函数
     * @param midlet   主程序
     * @param input    输入命令
     * @param change   切换到中文输入的命令
     * @param pointer  点击列表单词的命令
     * @param pageUp   向上翻页命令
     * @param pageDown 向下翻页命令
     */
    public MainCanvas(xdict midlet, Command input, Command change, Command pointer,
                      Command pageUp, Command pageDown) {
        changeCommand = change;
        pointerCommand = pointer;
        pageUpCommand = pageUp;
        pageDownCommand = pageDown;

        inputHeight = font.getHeight() + 4;
        rowHeight = font.getHeight() + 2;
        keyHeight = font.getHeight() + 4;
        keyWidth = getWidth() / KEY_COLUMNS;
        int keyRows = (KEY_COUNT + KEY_COLUMNS - 1) / KEY_COLUMNS;
        keyTop = getHeight() - keyRows * keyHeight;
        listNum = (keyTop - inputHeight) / rowHeight;
    }

    /**
     * 设置命令监听器，软键盘和列表的点击通过它发出命令
     */
    public void setCommandListener(CommandListener l) {
        super.setCommandListener(l);
        listener = l;
    }

    /**
     * 取得列表可显示的行数
     * @return 列表行数
     */
    public int getListNum() {
        return listNum;
    }

    /**
     * 在列表末尾添加一行
     * @param str 单词
     */
    public void append(String str) {
        list.addElement(str);
    }

    /**
     * 清空列表
     */
    public void deleteList() {
        list.removeAllElements();
    }

    /**
     * 清空列表并取消选择
     */
    public void resetList() {
        deleteList();
        selectedIndex = -1;
    }

    /**
     * 重画界面
     */
    public void repaintScreen() {
        repaint();
    }

    /**
     * 设置输入行的内容
     * @param str 输入字符串，null时清空
     */
    public void setString(String str) {
        inputBuffer.setLength(0);
        if (str != null) {
            inputBuffer.append(str);
        }
        repaint();
    }

    /**
     * 取得输入行的内容
     * @return 输入字符串，不会为null
     */
    public String getString() {
        return inputBuffer.toString();
    }

    /**
     * 取得选中的列表行
     * @return 行号，无选择时为-1
     */
    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 设置选中的列表行
     * @param index    行号，-1为不选择
     * @param selected 是否选中
     */
    public void setSelectedIndex(int index, boolean selected) {
        selectedIndex = selected ? index : -1;
        repaint();
    }

    /**
     * 取得列表某一行的单词
     */
    String getRow(int index) {
        if (index < 0 || index >= list.size()) {
            return "";
        }
        return (String)list.elementAt(index);
    }

    /**
     * 发出命令
     */
    private void fire(Command cmd) {
        if (listener != null) {
            listener.commandAction(cmd, this);
        }
    }

    protected void pointerPressed(int x, int y) {
        if (y >= keyTop) {
            int key = ((y - keyTop) / keyHeight) * KEY_COLUMNS + x / keyWidth;
            if (key < KEY_DELETE) {
                if (inputBuffer.length() < xdict.INPUT_LENGTH) {
                    inputBuffer.append(KEYS.charAt(key));
                }
            } else if (key == KEY_DELETE) {
                if (inputBuffer.length() > 0) {
                    inputBuffer.setLength(inputBuffer.length() - 1);
                }
            } else if (key == KEY_CHANGE) {
                fire(changeCommand);
            } else if (key == KEY_PAGEUP) {
                if (prevFlag == 1) {
                    fire(pageUpCommand);
                }
            } else if (key == KEY_PAGEDOWN) {
                if (getRow(listNum - 1).length() > 0) {
                    fire(pageDownCommand);
                }
            }
            repaint();
        } else if (y >= inputHeight) {
            int row = (y - inputHeight) / rowHeight;
            if (row < listNum && getRow(row).length() > 0) {
                setSelectedIndex(row, true);
                fire(pointerCommand);
            }
        }
    }

    protected void paint(Graphics g) {
        int width = getWidth();
        g.setFont(font);
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, width, getHeight());

        // 输入行，过长时显示末尾部分
        g.setColor(0x000000);
        g.drawRect(1, 1, width - 3, inputHeight - 3);
        String str = inputBuffer.toString();
        while (str.length() > 0 && font.stringWidth(str) > width - 10) {
            str = str.substring(1);
        }
        g.drawString(str + "|", 4, 3, Graphics.TOP | Graphics.LEFT);

        // 单词列表
        for (int i = 0; i < listNum; i++) {
            int y = inputHeight + i * rowHeight;
            if (i == selectedIndex) {
                g.setColor(0x3060C0);
                g.fillRect(0, y, width, rowHeight);
                g.setColor(0xFFFFFF);
            } else {
                g.setColor(0x000000);
            }
            g.drawString(getRow(i), 4, y + 1, Graphics.TOP | Graphics.LEFT);
        }

        // 软键盘
        for (int key = 0; key < KEY_COUNT; key++) {
            int x = (key % KEY_COLUMNS) * keyWidth;
            int y = keyTop + (key / KEY_COLUMNS) * keyHeight;
            int cx = x + keyWidth / 2;
            int cy = y + keyHeight / 2;
            g.setColor(0xE0E0E0);
            g.fillRect(x + 1, y + 1, keyWidth - 2, keyHeight - 2);
            g.setColor(0x000000);
            if (key < KEY_DELETE) {
                g.drawString(KEYS.substring(key, key + 1), cx, y + 2, Graphics.TOP | Graphics.HCENTER);
            } else if (key == KEY_DELETE) {
                g.drawString("<", cx, y + 2, Graphics.TOP | Graphics.HCENTER);
            } else if (key == KEY_CHANGE) {
                g.drawString("中", cx, y + 2, Graphics.TOP | Graphics.HCENTER);
            } else if (key == KEY_PAGEUP) {
                g.fillTriangle(cx, cy - 4, cx - 5, cy + 3, cx + 5, cy + 3);
            } else {
                g.fillTriangle(cx, cy + 4, cx - 5, cy - 3, cx + 5, cy - 3);
            }
        }
    }
}
