package motorola.xdict;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * 启动画面。<p>
 * 创建后即显示程序标题，约两秒后或用户点击、按键时切换到下一个界面。<p>
 */
public class SplashScreen extends Canvas {

    /**
     * 启动画面显示的毫秒数
     */
    private static final long SPLASH_TIME = 2000;

    private Display display;
    private Displayable next;
    private Timer timer = new Timer();
    private boolean dismissed = false;

    /**
     * 构造函数，显示启动画面
     * @param display 程序的显示对象
     * @param next    启动画面之后显示的界面
     */
    public SplashScreen(Display display, Displayable next) {
        this.display = display;
        this.next = next;
        display.setCurrent(this);
        timer.schedule(new TimerTask() {
            public void run() {
                dismiss();
            }
        }, SPLASH_TIME);
    }

    /**
     * 结束启动画面，显示下一个界面
     */
    private synchronized void dismiss() {
        if (!dismissed) {
            dismissed = true;
            timer.cancel();
            display.setCurrent(next);
        }
    }

    protected void keyPressed(int keyCode) {
        dismiss();
    }

    protected void pointerPressed(int x, int y) {
        dismiss();
    }

    protected void paint(Graphics g) {
        g.setColor(0x3060C0);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.setColor(0xFFFFFF);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE));
        g.drawString(xdict.STRING_TITLE, getWidth() / 2, getHeight() / 2,
                     Graphics.BASELINE | Graphics.HCENTER);
    }
}
