/*
 * Wires the board's 18 FXML lines, indexed to match AI's edge bits, to clicks that mark an edge
 * blue and run AI.input on a worker thread. The computer's moves come back through nextMove, which
 * paints them red on the JavaFX thread. sign is -1 before any game, 0 when the player moves first
 * and 1 when the computer does; isPlayer gates clicks while the computer thinks.
 */
package sample.controller;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.paint.Color;
import javafx.scene.shape.Line;
import javafx.scene.text.Text;

public class Controller {
    /**
     * Static so the static nextMove can reach it; entry i is edge i.
     */
    private static List<Line> lineList;
    /**
     * step counts computer moves for the console log.
     */
    private static int step=0,sign=-1;
    private static boolean isPlayer;
    @FXML
    private Line l_0,l_1,l_2,l_3,l_4,l_5,l_6,l_7,l_8,l_9,l_10,l_11,l_12,l_13,l_14,l_15,l_16,l_17;
    @FXML
    private Text p_score,c_score,turn;
    @FXML
    private Button first,second;
    /**
     * Must run before AI moves, since it gives AI the Text nodes it updates; black marks an
     * undrawn edge.
     */
    private void reset(){
        AI.initialize();
        AI.pst=p_score;
        AI.cst=c_score;
        AI.turn=turn;
        step=0;
        for(Line line:lineList){
            if(line.getStroke()!= Color.BLACK) line.setStroke(Color.BLACK);
        }
    }
    private void run(){
        if(sign==0){
            isPlayer=true;
            turn.setText("轮到你了！");
        }else if(sign==1){
            isPlayer=false;
            turn.setText("AI思考中...");
            // The search runs off the JavaFX thread so the window stays responsive.
            new Thread(()->{
                AI.input();
                isPlayer=true;
                Platform.runLater(()->{
                    turn.setText("轮到你了！");
                });
            }).start();
        }
    }
    public void initialize(){
        lineList=addList();
        for(Line line:lineList){
            line.setOnMouseClicked(event -> {
                // Only an undrawn line, during a game and on the player's turn, accepts a click.
                if(line.getStroke()==Color.BLACK&&sign!=-1&&isPlayer){
                    line.setStroke(Color.BLUE);
                    // Blocks further clicks while the computer replies, before its thread starts.
                    isPlayer=false;
                    new Thread(()->{
                        int flag=AI.input(getEdge(line.getId()));
                        isPlayer=true;
                        // Queued behind the computer's updates, so "AI思考中..." can't overwrite it.
                        Platform.runLater(()->{
                            if(flag==1) turn.setText("轮到你了！");
                            else if(flag==0) turn.setText("你可以接着选边！");
                            else turn.setText("游戏结束！");
                        });
                    }).start();
                }
            });
        }
        first.setOnMouseClicked(event -> {
            // No new game while the computer is still searching the current one.
            if(sign!=-1&&!isPlayer) return;
            reset();
            sign=0;
            run();
        });
        second.setOnMouseClicked(event -> {
            if(sign!=-1&&!isPlayer) return;
            reset();
            sign=1;
            run();
        });
    }
    /**
     * Called from worker threads, so the change is queued onto the JavaFX thread.
     */
    static void nextMove(int index){
        Platform.runLater(()->{
                step++;
                System.out.println("步法："+step+" "+index);
                lineList.get(index).setStroke(Color.RED);
        });
    }
    private List<Line> addList(){
        List<Line> lineList=new ArrayList<>();
        lineList.add(l_0);
        lineList.add(l_1);
        lineList.add(l_2);
        lineList.add(l_3);
        lineList.add(l_4);
        lineList.add(l_5);
        lineList.add(l_6);
        lineList.add(l_7);
        lineList.add(l_8);
        lineList.add(l_9);
        lineList.add(l_10);
        lineList.add(l_11);
        lineList.add(l_12);
        lineList.add(l_13);
        lineList.add(l_14);
        lineList.add(l_15);
        lineList.add(l_16);
        lineList.add(l_17);
        return lineList;
    }
    /**
     * Reads the number after the underscore, so "l_7" gives 7.
     */
    private int getEdge(String id){
        int index=id.indexOf('_');
        return Integer.parseInt(id.substring(index+1));
    }
}
