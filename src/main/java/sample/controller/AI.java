/*
 * Plays the computer's side of a triangle game on 18 edges, holding the board as a bit mask where
 * bit i means edge i is drawn. A move goes through next_state, which sets its bit and credits any
 * triangles it closes, and closing one earns another move, both in play and in the search.
 * alpha_beta leaves its chosen edge in res_edge, which input then plays and reports to
 * Controller.nextMove. Controller must set the Text fields first.
 */
package sample.controller;

import javafx.application.Platform;
import javafx.scene.text.Text;

public class AI {
    /**
     * INF bounds every score (at most 9); end_state has all 18 edge bits set.
     */
    private static final int INF=0x100000,end_state=0b111111111111111111;
    private static final int []edge={1,2,4,8,16,32,64,128,256,512,1024,2048,4096,8192,16384,32768,65536,131072};
    /**
     * res_edge is written by the search root and read right after by input.
     */
    private static int cur_state,res_edge;
    /**
     * Scores live in slot 0 so next_state can add to them through its cnt array.
     */
    private static int []score_a=new int[2];
    private static int []score_b=new int[2];
    static Text pst,cst,turn;
    static void initialize(){
        cur_state=0;
        score_a[0]=0;
        score_b[0]=0;
    }
    //每个三角形由三条边组成，按位掩码表示
    private static final int []triangle={
        0b000000000000000111,
        0b000000000000111000,
        0b000000000001100010,
        0b000000000111000000,
        0b000000111000000000,
        0b000001100000010000,
        0b000111000000000000,
        0b001100000010000000,
        0b111000000000000000
    };
    private static int next_state(int cur_state,int edge,int []cnt){
        int new_state=cur_state|edge;
        // Counts only triangles that were open before and are complete now; edge 1 lies in masks 0
        // and 2, so it can close both and add 2.
        for(int i=0;i<9;++i) if((cur_state&triangle[i])!=triangle[i]&&(new_state&triangle[i])==triangle[i]) cnt[0]++;
        return new_state;
    }
    /**
     * player true is the side whose score is score_a; at a full board the value is score_a minus
     * score_b.
     */
    private static int alpha_beta(boolean player,int cur_state,int alpha,int beta,int score_a,int score_b){
        int remain=(~cur_state)&end_state,move=0,new_state;
        // A full board is worth the maximizing side's score less the other's.
        if(remain==0) return score_a-score_b;
        if(player){
            while(remain>0){
                // Takes the lowest undrawn edge, so moves are tried in increasing index order as
                // remain shrinks.
                for(int i=0;i<18;++i){
                    if((edge[i]&remain)>0){
                        move=edge[i];break;
                    }
                }
                remain-=move;
                int []temp_a={score_a};
                new_state=next_state(cur_state,move,temp_a);
                int value;
                // A scoring move keeps the same side to move instead of switching.
                if(temp_a[0]>score_a) value=alpha_beta(true,new_state,alpha,beta,temp_a[0],score_b);
                else value=alpha_beta(false,new_state,alpha,beta,score_a,score_b);
                // Only the root, where the searched state is the board itself, records its move.
                if(value>alpha){
                    if(cur_state==AI.cur_state) res_edge=move;
                    alpha=value;
                }
                // Cut-off: the minimizing caller already has a choice no better than this.
                if(alpha>=beta) return alpha;
            }
            return alpha;
        }else {
            while(remain>0){
                for(int i=0;i<18;++i){
                    if((edge[i]&remain)>0){
                        move=edge[i];break;
                    }
                }
                remain-=move;
                int []temp_b={score_b};
                new_state=next_state(cur_state,move,temp_b);
                int value;
                if(temp_b[0]>score_b) value=alpha_beta(false,new_state,alpha,beta,score_a,temp_b[0]);
                else value=alpha_beta(true,new_state,alpha,beta,score_a,score_b);
                if(value<beta) beta=value;
                if(alpha>=beta) return beta;
            }
            return beta;
        }
    }
    static void input(){
        // The computer's score is passed as the maximizing side.
        alpha_beta(true,cur_state,-INF,INF,score_b[0],score_a[0]);
        cur_state=next_state(cur_state,res_edge,score_b);
        Controller.nextMove(getIndex(res_edge));
    }
    /**
     * Applies the player's edge loc (0 to 17). If it closed no triangle, the computer moves
     * repeatedly until a move scores nothing or the board is full. Returns 1 when the turn goes
     * back to the player, 0 when the player scored and moves again, and -1 when the board is full.
     */
    static int input(int loc){
        // The snapshot of the player's score shows whether the edge closed a triangle.
        int temp_a=score_a[0],flag=0;
        cur_state=next_state(cur_state,edge[loc],score_a);
        if(temp_a==score_a[0]){
            setTurn();
            while(cur_state!=end_state){
                int temp_b=score_b[0];
                alpha_beta(true,cur_state,-INF,INF,score_b[0],score_a[0]);
                cur_state=next_state(cur_state,res_edge,score_b);
                Controller.nextMove(getIndex(res_edge));
                // A computer move that scored nothing hands the turn back.
                if(temp_b==score_b[0]){
                    flag=1;
                    break;
                }
            }
        }
        // A full board overrides the result with -1.
        if(cur_state==end_state) flag=-1;
        setScore();
        Platform.runLater(()->turn.setText("轮到你了！"));
        return flag;
    }
    private static void setTurn(){
        Platform.runLater(()->turn.setText("AI思考中..."));
    }
    private static void setScore(){
        Platform.runLater(()-> {
            pst.setText("你的得分：" + score_a[0]);
            cst.setText("电脑得分：" + score_b[0]);
        });
    }
    private static int getIndex(int edge){
        // Turns a one-bit mask into its Line index via logarithms; mask 1 gives 0.
        return (int)(Math.log(edge)/Math.log(2));
    }
}
