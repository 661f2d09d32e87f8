/*
 * Launches the JavaFX toolkit and shows one titled window whose scene is built from sample.fxml.
 */
package sample;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.stage.Stage;

public class Main extends Application {
    @Override
    public void start(Stage primaryStage) throws Exception{
        primaryStage.setTitle("三角形连线");
        // The resource name is resolved against this class's package, so sample.fxml must sit
        // beside Main.
        primaryStage.setScene(new Scene(FXMLLoader.load(getClass().getResource("sample.fxml"))));
        primaryStage.show();
    }
    public static void main(String[] args){
        launch(args);
    }
}
