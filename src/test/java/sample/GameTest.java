package sample;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.text.Text;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Plays through the real view and its Controller, clicking as the window's handlers receive it. */
// By name, so the click before any game runs before a game sets Controller's static state.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    private Parent root;

    @BeforeClass
    public static void startToolkit(){
        // Platform.startup throws if called twice, so it runs once for the whole class.
        Platform.startup(()->{});
    }
    @Before
    public void load() throws Exception{
        // A fresh view per test, though Controller's static state still carries over.
        root=fx(()->FXMLLoader.load(Main.class.getResource("sample.fxml")));
    }
    private static <T> T fx(Callable<T> call) throws Exception{
        FutureTask<T> task=new FutureTask<>(call);
        Platform.runLater(task);
        // Blocks until the FX thread has run the call; its exceptions come back wrapped.
        return task.get();
    }
    private Line line(int i){
        return (Line)root.lookup("#l_"+i);
    }
    private String text(String id){
        return ((Text)root.lookup("#"+id)).getText();
    }
    private int count(Color color){
        int n=0;
        // Identity compare: only strokes set to these very Color constants are counted.
        for(int i=0;i<18;++i) if(line(i).getStroke()==color) n++;
        return n;
    }
    /** Clicks the nodes at once, waits for the computer's threads they start, then for the updates queued. */
    private void click(String... ids) throws Exception{
        // Snapshot first, so that only threads the click starts are joined.
        Set<Thread> before=new HashSet<>(Thread.getAllStackTraces().keySet());
        fx(()->{
            // All ids run in one FX task, so later clicks land before any computer update applies.
            for(String id:ids) root.lookup("#"+id).getOnMouseClicked().handle(null);
            return null;
        });
        for(Thread t:Thread.getAllStackTraces().keySet())
            if(!before.contains(t)&&t.getName().startsWith("Thread-")) t.join();
        // runLater is FIFO, so this returns only after the updates those threads queued.
        fx(()->null);
    }

    @Test
    public void clickBeforeAnyGameChangesNothing() throws Exception{
        click("l_0");
        assertEquals(18,count(Color.BLACK));
    }
    @Test
    public void playerFirstGetsTheComputersBestReply() throws Exception{
        click("first");
        assertEquals("轮到你了！",text("turn"));
        // 先手 pressed while the computer replies starts no new game.
        click("l_15","first");
        assertEquals(Color.BLUE,line(15).getStroke());
        assertEquals(1,count(Color.RED));
        assertEquals(Color.RED,line(3).getStroke());
        assertEquals("轮到你了！",text("turn"));
        click("l_15");
        click("l_3");
        assertEquals(16,count(Color.BLACK));
    }
    @Test
    public void computerFirstSearchesTheEmptyBoard() throws Exception{
        click("second");
        assertEquals(1,count(Color.RED));
        assertEquals(17,count(Color.BLACK));
        assertEquals("轮到你了！",text("turn"));
    }
    /** The player's edges, as a user would pick them against the computer's replies to each. */
    @Test
    public void scoringAndTheEnd() throws Exception{
        click("first");
        for(int i:new int[]{0,6,13,1,10}) click("l_"+i);
        assertEquals("你的得分：1",text("p_score"));
        assertEquals("你可以接着选边！",text("turn"));
        click("l_16");
        assertEquals("游戏结束！",text("turn"));
        assertEquals(0,count(Color.BLACK));
        // Drops the five-character label, as in 你的得分：1.
        assertEquals(9,Integer.parseInt(text("p_score").substring(5))+Integer.parseInt(text("c_score").substring(5)));
    }
}
