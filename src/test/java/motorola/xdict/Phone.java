package motorola.xdict;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * 在MicroEmulator的无窗口运行器中启动xdict，并像用户一样通过它的界面和命令操作它。
 */
class Phone {
    final xdict midlet;
    final Display display;

    private Phone(xdict midlet) {
        this.midlet = midlet;
        display = Display.getDisplay(midlet);
    }

    /**
     * 启动MIDlet，停在启动画面
     */
    static Phone start() throws Exception {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "motorola.xdict.xdict"});
        Phone phone = new Phone((xdict)MIDletBridge.getCurrentMIDlet());
        phone.sync();
        return phone;
    }

    /**
     * 启动MIDlet并点击启动画面，回到主界面
     */
    static Phone startOnCanvas() throws Exception {
        Phone phone = start();
        ((SplashScreen)phone.current()).pointerPressed(1, 1);
        phone.canvas();
        return phone;
    }

    /**
     * 等待已排队的界面切换完成；current()在读取当前界面之前调用它
     */
    void sync() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        display.callSerially(new Runnable() {
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    Displayable current() throws InterruptedException {
        sync();
        return display.getCurrent();
    }

    MainCanvas canvas() throws InterruptedException {
        Displayable d = current();
        assertTrue("the canvas is shown, not " + d, d instanceof MainCanvas);
        return (MainCanvas)d;
    }

    ExplainScreen explain() throws InterruptedException {
        Displayable d = current();
        assertTrue("the explanation screen is shown, not " + d, d instanceof ExplainScreen);
        return (ExplainScreen)d;
    }

    static Command command(Displayable d, String label) throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        Vector commands = (Vector)getCommands.invoke(d);
        for (int i = commands.size() - 1; i >= 0; i--) {
            Command cmd = (Command)commands.elementAt(i);
            if (cmd.getLabel().equals(label)) {
                return cmd;
            }
        }
        return null;
    }

    /**
     * 按下当前界面上标签为label的命令键
     */
    void press(String label) throws Exception {
        press(command(current(), label));
    }

    void press(Command cmd) throws Exception {
        Displayable d = current();
        assertNotNull("the command is on " + d, cmd);
        Method getListener = Displayable.class.getDeclaredMethod("getCommandListener");
        getListener.setAccessible(true);
        ((CommandListener)getListener.invoke(d)).commandAction(cmd, d);
    }

    /**
     * 点击主界面软键盘上的第key个键
     */
    void tapKey(int key) throws Exception {
        MainCanvas c = canvas();
        c.pointerPressed((key % MainCanvas.KEY_COLUMNS) * c.keyWidth + c.keyWidth / 2,
                         c.keyTop + (key / MainCanvas.KEY_COLUMNS) * c.keyHeight + c.keyHeight / 2);
    }

    void type(String word) throws Exception {
        for (int i = 0; i < word.length(); i++) {
            tapKey(MainCanvas.KEYS.indexOf(word.charAt(i)));
        }
    }

    void tapRow(int row) throws Exception {
        MainCanvas c = canvas();
        c.pointerPressed(5, c.inputHeight + row * c.rowHeight + c.rowHeight / 2);
    }

    /**
     * 点击解释界面中的单词
     */
    void tapWord(String word) throws Exception {
        ExplainScreen e = explain();
        int i = e.pieces.indexOf(word);
        assertTrue(word + " is in the explanation", i >= 0);
        int[] place = (int[])e.places.elementAt(i);
        e.pointerPressed(place[0] + 1, place[1] + 1);
    }

    String[] rows() throws InterruptedException {
        MainCanvas c = canvas();
        String[] rows = new String[c.getListNum()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = c.getRow(i);
        }
        return rows;
    }
}
