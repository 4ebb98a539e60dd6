/*
 * Runs a MIDlet dictionary front end: a MainCanvas with a soft keyboard takes English input, and a
 * Form with a TextField takes Chinese input. Both feed commandAction, which dispatches first on
 * the Displayable that sent the command and then on the command itself. Lookups go through
 * openDictFind and FindWord, which show an explanation screen, a canvas list of nearby words or a
 * notice screen. Handlers share g_WordIndex, g_WordLine, g_langFlag, g_ClickFlag, strPrevWord, the
 * readInfo row buffer and mainCanvas.prevFlag, so each one reads what the previous lookup left
 * behind.
 */
package motorola.xdict;

import java.io.InputStream;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * 金山词霸MIDlet主类。<p>
 * 本程序主要包含了主界面的实现逻辑。<p>
 * 单词的查找由SearchEngine类完成。<p>
 */
public class xdict extends MIDlet implements CommandListener {

    /**
    * 定义程序的显示对象
    */
    private Display display;
    /**
    * 定义输入中文时的主屏幕
    */
    private Form mainscreen;
    /**
    * 定义输入字符时的画布对象
    */
    private MainCanvas mainCanvas;
    /**
    * 定义输入文本框
    * 用于中文输入
    */
    private TextField inputField ;
    /**
    * 定义单词解释界面
    */
    private ExplainScreen explainscr;
    /**
    * WordLine是一个结构体
    * 用于接收解释数据
    */
    private WordLine g_WordLine;
    /**
    * 定义帮助界面
    */
    private Form helpScreen ;
    /**
     * 如果字典没有搜索到关键字，就会出现此屏
     */
    private Form askScreen;

     /**
    * 定义SearchEngine对象，它是软件的搜索引擎
    */
    private SearchEngine searchEngine;

    /**
    * 列表中各单词的读取信息
    */
    private ReadInfo readInfo[];

    /**
     * 启动画面
     */
    private SplashScreen splashScreen;

    /**
     * 关于界面
     */
    private Form aboutScreen;

    /**
    * 定义输入字符长度及长度常量。
    * 用于最大输入长度定义
    */
    public static final int INPUT_LENGTH  = 28;
    /**
    * 语言类型常量
    * 用于英文类型定义
    */
    public static final int LANG_ENGLISH  = 0;
    /**
    * 语言类型常量
    * 用于中文类型定义
    */
    public static final int LANG_CHINESE  = 1;
    /**
    * 定义第一个单词字符串常量
    */
    private static final String STRING_FIRST_WORD = "a";
    /**
    * 定义主界面字符串和常量
    * 用于定义金山词霸主标题
    */
    public static final String STRING_TITLE  = "金山词霸";
    /**
    * 定义警告字符串和常量
    * 用于定义警告内容
    */
    private static final String STRING_WARNING = "对不起，找不到您要查找的单词的解释。";
    /**
    * 定义词典记录警告字符串和常量
    * 用于定义解释警告内容
    */
    private static final String STRING_RECORD_WARNING = "词典文件不存在，程序将退出。";
    /**
    * 定义切换到英文输入时显示内容字符串和常量
    * 用于定义切换到英文输入时出现的提示内容
    */
    private static final String STRING_README = "点击\"返回\"按钮，切换到提供软键盘的英文输入界面.";
    /**
    * 列表指令
    * 用于定义列表命令
    */
    public static Command cmdlist;
    /**
    * 确定指令
    * 用于定义确定命令
    */
    public static Command cmdok;
    /**
    * 查词命令
    * 用于定义查词命令
    */
    public static Command cmdsel;
    /**
    * 返回指令
    * 用于定义返回命令
    */
    public static Command cmdret;
    /**
    * 保存指令
    * 用于定义保存单词命令
    */
    public static Command cmdsave;
    /**
    * 光标指令
    * 用于定义光标命令
    */
    public static Command cmdpointer;
    /**
    * 退出指令
    * 用于定义退出命令
    */
    public static Command cmdexit;
    /**
    * 定义about命令
    * 用于定义关于程序命令
    */
    public static Command cmdabout;
    /**
    * 返回指令
    * 用于定义返回命令
    */
    private Command backCommand;
    /**
    * 帮助指令
    * 用于定义帮助命令
    */
    private Command helpCommand;
    /**
    * 向上翻页指令
    * 用于定义向上翻页命令
    */
    private Command pageupCmd ;
    /**
    * 向下翻页指令
    * 用于定义向下翻页命令
    */
    private Command  pagedownCmd ;
    /**
    * 清空指令
    * 用于定义清空命令
    */
    private Command clearCommand;
    /**
    * 切换输入形式指令
    * 用于定义切换输入形式命令
    */
    private Command changeCommand;
    /**
    * 输入指令
    * 用于定义输入命令
    */
    private Command inputCommand;
    /**
    * 按键指令
    */
    private Command  pressCommand = new Command("", Command.ITEM, 1);
    /**
    * 定义前一个键入的单词
    * 用于定义写入刷新前一个键入的单词
    */
    private String strPrevWord = null;
    /**
    * 定义单词索引值
    * 用于存储从字典中找到的解释单词的索引
    */
    private long g_WordIndex;
    /**
    * 定义点击算法标志
    * 用于定义点击单词找到的标志
    */
    private int g_ClickFlag = 0;
    /**
    * 定义语言算法标志
    * 用于定义语言标志
    */
    private int g_langFlag = 0;
    /**
    * 定义列表界面最大显示条数
    * 用于定义列表命令最大显示条数
    */
    private int listMaxNum = 0;
    /**
    * 定义首次运行标志
    * 用于定义软件是否首次运行软件的标志
    */
    private boolean m_bFirstRun=true;
    /**
    * 定义最后的显示界面的引用
    * 用于传递最后的显示界面
    */
    private Displayable m_dspLast=null;

    /**
    * 默认构造函数
    */
    public xdict() {
        super();
        // 初始化成员变量
        display = Display.getDisplay(this);
        // 初始化所有功能键
        cmdok =  new Command("确定", Command.OK, 2);
        // These label-less commands and changeCommand/inputCommand below must exist before
        // startApp, because InitInputScreen hands them to the MainCanvas constructor, which raises
        // them on its own.
        pageupCmd= new Command("", Command.SCREEN, 2);
        pagedownCmd= new Command("", Command.SCREEN, 2);
        cmdpointer = new Command("", Command.SCREEN, 2);
        clearCommand = new Command("清空", Command.OK, 2);
        changeCommand= new Command("", Command.SCREEN, 2);
        inputCommand= new Command("", Command.SCREEN, 2);
        cmdexit = new Command("退出", Command.EXIT, 4);
        cmdabout = new Command("关于",Command.SCREEN,2);

        ExplainScreen.InitPhoneImage();
    }

    /**
    * 程序启动入口
    * 用于进行程序的初始化工作
    */
    protected void startApp() {
        // Guards against rebuilding the screens when the platform calls startApp again after a
        // pause.
        if(true == m_bFirstRun) {
            InitInputScreen();
            // The canvas must exist before InitParam runs, since the row buffer readInfo is sized
            // from this list length.
            listMaxNum=mainCanvas.getListNum();
            new SplashScreen(display, mainCanvas);
            // All of InitParam's work happens in its constructor on this thread; start() runs the
            // inherited Thread.run, which does nothing here without a Runnable target.
            InitParam initparam= new InitParam(this);
            initparam.start();
            m_bFirstRun=false;
        }
    }

    /**
    * 程序暂停时
    * 用于进行程序的暂停时处理
    */
    protected void pauseApp() {
        m_dspLast=display.getCurrent();
    }

    /**
    * 程序关闭时
    * 用于进行销毁程序时的资源释放
    */
    protected void destroyApp(boolean unconditional) {
        // 释放资源
        if (searchEngine != null) {
            searchEngine.Close();
        }
        notifyDestroyed();
    }

    /**
     * 初始化参数：创建其余的命令、单词行和列表读取信息，并初始化中文输入界面。
     * 初始化工作在构造函数中完成。
     */
    static class InitParam extends Thread {
        private final xdict owner;

        InitParam(xdict owner) {
            this.owner = owner;
            // These static commands are created before InitCNInputScreen, which attaches cmdret to
            // the Chinese input form.
            cmdlist =   new Command("列表", Command.OK, 2);
            cmdsel =    new Command("查词", Command.OK, 2);
            cmdret =    new Command("返回", Command.BACK, 2);
            cmdsave =   new Command("保存", Command.OK, 2);
            owner.backCommand = new Command("返回", Command.BACK, 2);
            owner.g_WordLine=new WordLine();
            // Allocates one ReadInfo per visible list row so the search engine can fill the rows
            // in place on each page fetch.
            owner.readInfo=new ReadInfo[owner.listMaxNum];
            for(int cnt=0; cnt < owner.listMaxNum; cnt++) {
                owner.readInfo[cnt]=new ReadInfo();
            }
            owner.InitCNInputScreen();
        }
    }

    /**
    * 根据首字符判断单词的语种。
    * @param str 要查询的单词索引字符
    * @return 单词的语言标志，无法识别时返回-1
    */
    private int GetLangFlag(String str) {
        // Callers must pass a non-empty string, because charAt(0) throws on an empty one; every
        // caller that reads user input checks the length first.
        char ch0 = str.charAt(0);// 判断第一个字符所属的语种

        // Only lowercase letters count as English, so "Apple" gives -1 unless lowercased first;
        // the Chinese-form handler lowercases its input.
        if((ch0<='z') && (ch0>='a'))//英文
        {
            g_langFlag = xdict.LANG_ENGLISH;
        } else if(ch0 >= 228) {//中文
            g_langFlag = xdict.LANG_CHINESE;
        } else {
            g_langFlag = -1;
        }

        return g_langFlag;
    }

    /**
    * 中文输入初始界面。
    * 用于中文输入初始界面确定
    */
    private void InitCNInputScreen() {
        mainscreen = new Form(STRING_TITLE);
        // The field allows at most INPUT_LENGTH (28) characters of any kind.
        inputField = new TextField(null, null, INPUT_LENGTH, TextField.ANY);
        mainscreen.append(inputField);
        mainscreen.append(" ");
        mainscreen.append(STRING_README);

        mainscreen.addCommand(cmdok);
        mainscreen.addCommand(cmdret);
        mainscreen.setCommandListener(this);
        mainscreen.addCommand(cmdexit);
    }

    /**
    * 输入界面初始化
    * 用于输入界面初始化
    */
    private void InitInputScreen() {
        mainCanvas = new MainCanvas(this,inputCommand,changeCommand,cmdpointer,pageupCmd,pagedownCmd);
        helpCommand= new Command("帮助",Command.SCREEN,2);
        mainCanvas.addCommand(cmdok);
        mainCanvas.addCommand(clearCommand);
        mainCanvas.addCommand(helpCommand);
        mainCanvas.addCommand(cmdexit);
        mainCanvas.addCommand(cmdabout);
        mainCanvas.setCommandListener(this);

    }

    /**
    * 列表界面初始化。
    * 用于根据当前单词索引初始化列表界面
    * @return      返回查找到给定索引附近的单词数据总条数
    */
    private int InitListScreen() {
        // Fills readInfo with up to listMaxNum words around g_WordIndex, using the same final
        // argument 1 as page down, while page up uses 0.
        int num = (int)searchEngine.GetCloseIdxByIndex(g_WordIndex, listMaxNum, readInfo,1);
        System.out.println(num);
        // With zero rows nothing is appended, and openDictFind then shows the notice screen
        // instead of the list.
        if (num != 0) {
            appendListScreen(num);
        }
        return num;
    }

    /**
    * 将读取到的单词追加到列表中，不足部分用空项补齐
    * @param num     读取到的单词条数
    */
    private void appendListScreen(int num) {
        if (readInfo == null) {
            return;
        }
        // The increment lets the loop bound num-1 cover all num fetched rows; for example, with
        // listMaxNum 8 and num 5, num becomes 6 and rows 0 to 4 are appended.
        if(num <= listMaxNum) {
            num++;
        }
        for (int count = 0; count < num-1; count++) {
            mainCanvas.append(readInfo[count].word);
        }
        // Continuing the example, rows 5 to 7 are cleared to zero offsets and an empty word, so
        // the canvas always shows listMaxNum lines.
        if(num-1<listMaxNum) {
            for (int count = num-1; count < listMaxNum; count++) {
                readInfo[count].dataLength=0;
                readInfo[count].dataOffset=0;
                readInfo[count].wordListOffset=0;
                readInfo[count].word = "";
                mainCanvas.append(readInfo[count].word);
            }
        }
        mainCanvas.repaintScreen();
    }

    /**
    * 解释界面初始化。
    * @param backCmd   返回命令
    * @param listCmd   列表命令
    * @param preWord   前一个单词
    */
    private void InitExplainScreen(Command backCmd,Command listCmd,String preWord) {
        // A new ExplainScreen is built on every call from the current g_WordLine, so FindWord or
        // getWordLine must set g_WordLine first.
        explainscr = new ExplainScreen(this,cmdpointer,g_WordLine, backCmd,listCmd,preWord);
        explainscr.setCommandListener(this);
        display.setCurrent(explainscr);
    }

    /**
    * 根据用户所操作的指令进行相应的程序逻辑处理。
    * @param cmd 为用户的操作指令；
    * @param  as 程序的显示对象的引用
    */
    public void commandAction(Command cmd, Displayable as) {
        // The sending screen is compared by reference, because several screens share the same
        // command objects (cmdok, cmdret, cmdexit, cmdpointer).
        if (as == mainscreen) {
            if (cmd == cmdok) {
                // 获得用户输入的单词
                String word = inputField.getString().trim();
                // The input is lowercased because GetLangFlag only recognises lowercase letters as
                // English.
                word = word.toLowerCase();
                if (word.length() == 0) {
                    g_langFlag = -1;
                } else {
                    g_langFlag = GetLangFlag(word);
                }
                if(g_langFlag==-1) {
                    ShowAlert(display,STRING_TITLE,"您的拼写输入有误,请检查您的拼写输入.");
                    return;
                } else if((word.length() > 2) && (g_langFlag == LANG_CHINESE)) {
                    ShowAlert(display,STRING_TITLE,"您的汉字输入长度超出词条最大长度范围,请重新输入.");
                    return;
                }
                // The click flag makes FindWord return -1 when the engine reports a matched word,
                // so typed lookups show the nearby-word list rather than jumping straight to an
                // explanation.
                g_ClickFlag = 1;
                // 在主页上显示用户输入的单词
                mainCanvas.setString(word);

                // prevFlag 1 marks a list as present; -1 makes both paging commands do nothing.
                mainCanvas.prevFlag = 1;

                // 搜索单词并处理搜索到的结果
                openDictFind(word,g_langFlag);
                // 添加对文本输入控件内容的清空函数
                inputField.setString("");

            } else if (cmd == cmdret) {
                display.setCurrent(mainCanvas);
            } else if (cmd == cmdexit) {
                destroyApp(false);
            }

        } else if (as == mainCanvas) {
            // Clears the input field, the canvas text and the list, and sets prevFlag to -1 so
            // paging stays inactive until the next lookup.
            if (cmd == clearCommand) { //清空
                // 设置当前无上一个内容
                inputField.setString("");
                mainCanvas.prevFlag = -1;
                mainCanvas.setString(null);
                mainCanvas.resetList();
                mainCanvas.repaintScreen();
            } else if (cmd == changeCommand) {
                display.setCurrent(mainscreen);
                inputField.setString("");
            } else if (cmd == cmdok) { //查词
                String strPrompt = mainCanvas.getString().trim();

                // With nothing typed on the canvas, the command is re-dispatched as if sent from
                // the Chinese form, which reads the TextField instead and shows the spelling alert
                // if that is empty too.
                if (strPrompt.length() == 0) {
                    commandAction(cmdok, mainscreen);
                } else {
                    // 设置点击标志
                    g_ClickFlag = 1;
                    // 将语言标志按单词字符串进行判定
                    g_langFlag = GetLangFlag(strPrompt);
                    openDictFind(strPrompt,g_langFlag);
                }
            } else if ( cmd == helpCommand) {
                showHelpScreen();
            } else if (cmd == cmdpointer) { //点击
                int index_item = mainCanvas.getSelectedIndex();
                if (index_item == -1) {
                    return;
                }
                // The selected row already holds the entry's data offset and length from the last
                // page fetch, so its explanation is read directly without searching by word again.
                searchEngine.Reset(false);
                char chTmp[] = searchEngine.GetExplainByIndex(readInfo[index_item].dataOffset,readInfo[index_item].dataLength);
                String  strTmp = new String(chTmp);
                // 根据要解释语言的种类创建当前解释起始的地址
                g_WordLine = getWordLine(readInfo[index_item].word,strTmp,g_langFlag);
                InitExplainScreen(backCommand, cmdlist, strPrevWord);
                chTmp = null;
                // Clears the selection so the next pointer command does not reopen the same row.
                mainCanvas.setSelectedIndex(-1, true);
            } else if (cmd == pageupCmd) {
                // 如果当前没有列表就什么都不做
                if (mainCanvas.prevFlag == -1) {
                    return;
                }
                mainCanvas.deleteList();
                // Paging up starts from the first visible row's word-list position, and the engine
                // refills readInfo with the preceding page.
                g_WordIndex = readInfo[0].wordListOffset;
                int num = (int)searchEngine.GetCloseIdxByIndex(g_WordIndex, listMaxNum, readInfo,0);
                // A short page sets prevFlag to 0, and num is forced to listMaxNum so every
                // readInfo slot is appended and the row count stays fixed.
                if(num != listMaxNum) {
                    mainCanvas.prevFlag = 0;
                    num = listMaxNum;
                }

                for (int count = 0; count < num; count++) {
                    mainCanvas.append(readInfo[count].word);
                }
                mainCanvas.repaintScreen();
                // Re-read after the fetch so g_WordIndex tracks the new first row.
                g_WordIndex = readInfo[0].wordListOffset;
            } else if (cmd == pagedownCmd) {
                // 如果当前没有列表就什么都不做
                if (mainCanvas.prevFlag == -1) {
                    return;
                }
                // Moving down after a short page-up brings prevFlag back to 1, the normal
                // list-present value.
                if (mainCanvas.prevFlag == 0) {
                    mainCanvas.prevFlag =1;
                }
                mainCanvas.deleteList();
                // Paging down continues from the last visible row, and appendListScreen pads the
                // page if fewer rows come back.
                g_WordIndex = readInfo[listMaxNum-1].wordListOffset;
                // Copies the last row's data length into row 0 before the fetch overwrites the
                // buffer.
                readInfo[0].dataLength = readInfo[listMaxNum-1].dataLength;
                appendListScreen((int)searchEngine.GetCloseIdxByIndex(g_WordIndex, listMaxNum, readInfo,1));
            } else if (cmd == cmdexit) {
                destroyApp(false);
            } else if (cmd == cmdabout) { //关于
                showAboutScreen();
            }

        } else if (as == explainscr) {
            if (cmd == cmdret) {
                // Leaving the explanation screen with cmdret drops the list and the canvas text,
                // so the user starts a fresh query.
                mainCanvas.prevFlag = -1;
                mainCanvas.resetList();
                ReturnInputScreen(true);
                mainCanvas.repaintScreen();
            } else if (cmd == backCommand) {
                String prompt = null;
                int langFlag = 0;
                // backCommand only works after a word was picked from inside an explanation, which
                // is what sets strPrevWord.
                if (strPrevWord == null) {
                    return;
                }
                prompt = strPrevWord;

                mainCanvas.setString(strPrevWord);
                langFlag = GetLangFlag(strPrevWord);
                // 清空从解释界面返回时的上一个字符串
                strPrevWord = null;
                // strPrevWord is cleared before this lookup, so pressing back again does not
                // return to the same word.
                openDictFind(prompt,langFlag);
                prompt =null;
            } else if (cmd == cmdlist) {
                // Rebuilds the list around g_WordIndex, which still holds the index of the word
                // whose explanation was shown.
                searchEngine.Reset(false);
                mainCanvas.setString(null);
                mainCanvas.deleteList();
                mainCanvas.prevFlag = 1;

                InitListScreen();
                ReturnInputScreen(false);
            } else if (cmd == cmdpointer) {
                // Takes the word picked within the explanation and lowercases it for the language
                // test.
                String word = explainscr.getString().toLowerCase();
                g_langFlag = GetLangFlag(word);
                System.out.println(word);

                // Remembers the word being explained so backCommand can return to it after this
                // nested lookup.
                strPrevWord = g_WordLine.word;

                // 设置点击标志位
                g_ClickFlag = 1;
                openDictFind(word,g_langFlag);
                mainCanvas.setString(word);
            }
        } else if (as == helpScreen) {
            if (cmd == cmdret) {
                ReturnInputScreen(false);
            }
        } else if (as == askScreen) {
            // The notice screen carries only cmdret, so any command here resets the list and
            // returns to the canvas.
            mainCanvas.prevFlag=-1;

            mainCanvas.setString(null);
            mainCanvas.resetList();
            mainCanvas.repaintScreen();
            ReturnInputScreen(true);
        } else if (as == aboutScreen) {
            if (cmd == cmdret) {
                ReturnInputScreen(false);
            }
        }
    }

    /**
     * 打开单词所在的词典并查找，根据结果显示解释、列表或提示界面
     */
    private void openDictFind(String word,int langFlag) {
        // The dictionary file is chosen from the word and its language flag, so English and
        // Chinese lookups may open different files.
        String fileName = SearchEngine.mappingDict(word,langFlag);
        // A new engine is built for the dictionary file mapped from each word, and the previous one
        // is closed. searchEngine then refers to the latest one.
        if (searchEngine != null) {
            // Closing the old engine before replacing it releases its file; destroyApp closes the
            // last one.
            searchEngine.Close();
        }
        searchEngine  = new SearchEngine(fileName);
        // If the dictionary cannot be opened, the notice screen is shown and no search runs.
        if (searchEngine.Open(true) != SearchEngine.EDictNoError) {
            System.out.println("The dictionary is error!");
            InitAskScreen();
        } else {
            // 查找单词并根据结果切换界面
            int index = FindWord(word, langFlag);

            // EDictNotIndex means the word lies outside the dictionary's range, which also leads
            // to the notice screen.
            if (index == SearchEngine.EDictNotIndex) {
                InitAskScreen();
            } else if (index == -1) {
                mainCanvas.prevFlag = 1;
                mainCanvas.deleteList();
                index = InitListScreen();
                // An empty list falls back to the notice screen rather than showing blank rows.
                if (index != 0) {
                    display.setCurrent(mainCanvas);
                } else {
                    InitAskScreen();
                }
            } else {
                // Any other result means FindWord has already stored the explanation in
                // g_WordLine.
                InitExplainScreen(backCommand, cmdlist, strPrevWord);
            }
        }
    }

    /**
     * 显示词条超出词典范围的提示界面
     */
    private void InitAskScreen() {
        // The icon is optional: a load failure is printed and the text is still shown.
        askScreen = new Form(STRING_TITLE);
        try {
            Image img = Image.createImage("/icons/error.png");
            askScreen.append(img);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
        askScreen.append("您查找的词条已经超出预装词典的数据范围，请返回查询界面.");
        askScreen.addCommand(cmdret);
        askScreen.setCommandListener(this);
        // Both inputs are cleared so the failed word is not resubmitted.
        mainCanvas.setString(null);
        inputField.setString("");
        display.setCurrent(askScreen);
    }

    /**
     * 返回主界面
     * @param flag true 时清空主界面的输入字符串
     */
    private void ReturnInputScreen(boolean flag) {
        // true also clears the canvas text; false keeps it, for example when returning from help
        // or about.
        if (flag == true) {
            mainCanvas.setString(null);
        }

        display.setCurrent(mainCanvas);
    }


    /**
    * 查找单词。
    * @param str   查询的单词字符串
    * @param langFlag 单词的语言标志
    * @return 返回0时显示解释，返回-1时显示列表；超出词典范围时返回定义的EDictNotIndex常量。
    */
    private int FindWord(String str, int langFlag) {
        int ret = 0;
        char chTmp[];
        String strTmp;

        // The search index is stored in g_WordIndex so later list and paging commands start from
        // it.
        g_WordIndex = searchEngine.GetIndexByStr(str, langFlag);
        if (g_WordIndex == SearchEngine.EDictNotIndex) {
            return SearchEngine.EDictNotIndex;
        }

        else if (g_WordIndex < 0) {
            // Any other negative index returns -1, so openDictFind shows the nearby-word list.
            ret = -1;
        } else {
            // The engine returns explanation text for the position found by GetIndexByStr; null is
            // treated as a request for the list.
            chTmp = searchEngine.GetExplainByIndex();
            if (chTmp == null) {
                return -1;
            }
            strTmp = new String(chTmp);
            chTmp = null;

            String foundWord =  searchEngine.getString();

            // The click flag is consumed here, so it affects only one lookup that reached this
            // branch.
            if(g_ClickFlag == 1) {
                g_ClickFlag = 0;
                ret = -1;
            }

            // Without a matched word from the engine, the explanation is shown under the query
            // string, even if the click flag asked for a list.
            if (foundWord == null) {
                ret = 0;
                foundWord = str;
            }

            // Cuts the text after its first NUL, keeping the NUL itself; for example, "abc\0xyz"
            // becomes "abc\0", and the trim in getWordLine then strips the trailing NUL, since
            // trim removes characters at or below a space.
            int pos = strTmp.indexOf(0x0000);
            if((pos != strTmp.length()-1) && (pos != -1)) {
                strTmp = strTmp.substring(0,pos+1);
            }

            g_WordLine = getWordLine(foundWord,strTmp,langFlag);
            foundWord = null;
            strTmp = null;
        }
        return ret;
    }

    /**
     * Splits raw explanation text into a WordLine; only English entries are searched for a
     * phonetic part marked by '&' and ']'.
     */
    private WordLine getWordLine(String word, String str, int langFlag) {
        WordLine wordLine=new WordLine();
        wordLine.word=word;
        str=str.trim();
        if(langFlag==LANG_ENGLISH) {
            int phoneStart=str.indexOf('&');
            if(phoneStart==-1) {
                wordLine.phone="";
            } else	{
                int phoneEnd=str.indexOf(']');
                // Traced on "&[abc] n. x": phoneStart is 0 and phoneEnd is 5, so phone is
                // substring(2,5), "abc", and the text resumes at index 7, "n. x".
                wordLine.phone=str.substring(phoneStart+2,phoneEnd-phoneStart);
                str=str.substring(phoneEnd+2);
            }
        }
        wordLine.explain=str.trim();
        return wordLine;
    }

    /**
    * 程序错误警告。
    * 用于对程序各种错误提供警告处理
    * @param display 当前程序的显示对象引用
    * @param title   警告标题
    * @param alert   警告内容
    */
    public static void ShowAlert(Display display, String title, String alert) {
        // The image and the alert are in one try block, so a failure to load the icon also means
        // no alert is shown.
        try {
            Image img = Image.createImage("/icons/error.png");
            Alert a = new Alert(title, alert, img, AlertType.WARNING);
            display.setCurrent(a);
        } catch (Exception e) {
            System.out.println(e.toString());
        }
    }

    /**
    * 显示帮助信息。
    * 用于提供帮助信息
    */
    private void showHelpScreen() {
        String str = null;
        StringBuffer sb = new StringBuffer();

        byte temp[] = new byte[2];
        int h1,h2;

        try{
            // The help text is read as a classpath resource bundled with the MIDlet.
            InputStream is = this.getClass().getResourceAsStream("/icons/help.txt");
            if(is != null) {
                // The first two bytes are read and discarded as the byte-order mark; an empty
                // stream gets the no-content message instead.
                if(is.read(temp) != -1) { // 跳过开头的BOM字节

                    // 按小端序双字节读取整个帮助文档
                    while(is.read(temp) != -1) {

                        // Java bytes are signed, so negative values are shifted by 0x100 to get
                        // the unsigned 0 to 255 value.
                        if(temp[0] < 0)
                            h1 = temp[0] + 0x100;
                        else
                            h1 = temp[0];

                        if(temp[1] < 0)
                            h2 = temp[1] + 0x100;
                        else
                            h2 = temp[1];

                        // The first byte is the low half of a UTF-16 code unit; for example, bytes
                        // 0x41, 0x00 give 0x0041, 'A'.
                        sb.append(  (char)(h1 + h2*0x100)  );

                        // The pair is zeroed so that a final single-byte read leaves the high half
                        // as 0 instead of the previous value.
                        temp[0] = 0x00;
                        temp[1] = 0x00;
                    }
                } else {
                    sb.append("帮助文件无内容！");
                }
            }else
            {
                sb.append("找不到帮助文件.");
            }

            if (is != null) {
                is.close();
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            sb.append("帮助文件损坏或读取过程中出现异常。");
        }

        // The help form is rebuilt on every call, so an edited resource is read again each time.
        helpScreen = new Form(STRING_TITLE);
        helpScreen.addCommand(cmdret);
        helpScreen.setCommandListener(this);

        str = sb.toString();
        sb = null;

        helpScreen.append(str);
        display.setCurrent(helpScreen);
    }

    private void showAboutScreen() {
        // The about form is rebuilt each time and returns to the canvas through cmdret without
        // clearing the canvas text.
        aboutScreen = new Form(STRING_TITLE);
        aboutScreen.addCommand(cmdret);
        aboutScreen.setCommandListener(this);
        aboutScreen.append(new StringItem("==关于金山词霸移动版==",null,Item.PLAIN));
        aboutScreen.append(new StringItem(" ",null,Item.PLAIN));
        aboutScreen.append(new StringItem("版本：1.1.4",null,Item.PLAIN));
        aboutScreen.append(new StringItem("示例软件公司版权所有",null,Item.PLAIN));
        aboutScreen.append(new StringItem("技术支持：000-00000000",null,Item.PLAIN));
        aboutScreen.append(new StringItem("http://www.dict-vendor.example",null,Item.PLAIN));
        display.setCurrent(aboutScreen);
    }


}
