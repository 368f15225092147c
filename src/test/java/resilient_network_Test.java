/*
 * Exercises the resilient_network window and create_NN against data_java_short.csv, checking
 * training, recognition of single rows and files, rounding, and the saved network file. The tests
 * share static fields of both classes, so each test sets the fields it relies on. After every
 * test, clean_up removes the saved network and any open windows.
 */
import static org.junit.Assert.*;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.encog.neural.networks.BasicNetwork;
import org.encog.persist.EncogPersistedCollection;
import org.encog.util.logging.Logging;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class resilient_network_Test {

    static final File data = new File("data_java_short.csv");
    static final File saved = new File("NN_RPROP.eg");
    static final double[] row = {150, 3, 4, 1, 4};   // riadok z data_java_short.csv, 8.0 hodin

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void quiet() {
        Logging.stopConsoleLogging();
    }

    @After
    public void clean_up() {
        // Each test then starts without a saved network, which the first assertions of
        // start_trains_or_uses_saved_network rely on.
        saved.delete();
        for (Frame f : Frame.getFrames())
            f.dispose();
    }

    static BasicNetwork read_saved() {
        return (BasicNetwork) new EncogPersistedCollection(saved).find("network");
    }

    @Test
    public void start_trains_or_uses_saved_network() throws Exception {
        resilient_network.network_RPROP = null;
        // NaN fails every comparison, so the error check below passes only if main's training
        // assigned a new error.
        create_NN.error = Double.NaN;
        resilient_network.main(new String[0]);
        assertNotNull(resilient_network.network_RPROP);
        assertTrue(create_NN.error <= 0.5);
        assertFalse(saved.exists());

        // With max_error 0, training stops after at most three epochs, and the network is stored
        // under the key that read_saved looks up.
        BasicNetwork before = create_NN.create_RPROP(data, 3, 0, 40);
        EncogPersistedCollection encog = new EncogPersistedCollection(saved);
        encog.create();
        encog.add("network", before);

        resilient_network.main(new String[0]);

        // A delta of 0 demands identical outputs, which holds when main loaded the stored network
        // instead of training a new one.
        assertEquals(create_NN.recognize_output(row, before), create_NN.recognize_output(row, resilient_network.network_RPROP), 0);
        assertEquals(create_NN.recognize_output(row, before), create_NN.recognize_output(row, read_saved()), 0);
    }

    @Test
    public void retrain_shows_mse_and_saves_network() throws Exception {
        resilient_network window = new resilient_network();
        resilient_network.train_data = data;
        window.retrain.doClick();

        // The label must carry exactly the error value that training left in create_NN.error.
        assertEquals("Trainig ended succesfully with MSE= " + create_NN.error, window.JLabel1_4.getText());
        assertTrue(create_NN.error <= 0.2);
        // Identical output from the file shows that retraining also saved the network.
        assertEquals(create_NN.recognize_output(row, resilient_network.network_RPROP),
                create_NN.recognize_output(row, read_saved()), 0);
    }

    @Test
    public void recognize_shows_rounded_output() {
        resilient_network.network_RPROP = create_NN.create_RPROP(data, 5000, 0.5, 40);
        resilient_network window = new resilient_network();
        // These five values equal row, so the shown text must match the rounded prediction for
        // row.
        window.frames.setValue(150);
        window.prop1.setValue(3);
        window.prop2.setValue(4);
        window.prop3.setValue(1);
        window.prop4.setValue(4);
        window.recognize.doClick();

        String out = window.output_text.getText();
        // Accepts text such as 8 or 7.35: an optional sign, digits, and at most two decimals.
        assertTrue(out, out.matches("-?\\d+(\\.\\d{1,2})?"));
        assertEquals(create_NN.round(create_NN.recognize_output(row, resilient_network.network_RPROP), 2),
                Double.parseDouble(out), 0);
        // The prediction must lie between 5.0 and 11.0 hours.
        assertEquals(8.0, Double.parseDouble(out), 3.0);

        window.frames.setValue(100);
        window.recognize.doClick();
        // The text must change with frames, so each click reads the current control values.
        assertNotEquals(out, window.output_text.getText());
    }

    @Test
    public void recognize_file_writes_output_for_each_row() throws Exception {
        resilient_network.network_RPROP = create_NN.create_RPROP(data, 5000, 0.5, 40);
        resilient_network window = new resilient_network();
        File inputs = tmp.newFile("inputs.csv");
        // Three rows of five fields each, with no header.
        Files.write(inputs.toPath(), List.of("450,3,2,2,4", "20,1,1,1,1", "800,4,4,4,4"));
        File outputs = new File(tmp.getRoot(), "outputs");
        resilient_network.inputs_data = inputs;
        resilient_network.save.setText(outputs.getPath());
        window.recognize2.doClick();

        List<String> lines = Files.readAllLines(outputs.toPath());
        assertEquals(3, lines.size());
        for (String line : lines) {
            String[] f = line.split(",");
            // Five echoed inputs plus the rounded prediction.
            assertEquals(6, f.length);
            double[] in = new double[5];
            for (int i = 0; i < 5; i++)
                in[i] = Double.parseDouble(f[i]);
            assertEquals(create_NN.round(create_NN.recognize_output(in, resilient_network.network_RPROP), 2),
                    Double.parseDouble(f[5]), 0);
        }
        assertEquals("Successfully ended.", window.JLabel2_4.getText());
    }

    @Test
    public void round_is_half_up() {
        assertEquals(8.46, create_NN.round(8.456, 2), 0);
        // round treats 8.455 as a tie, which HALF_UP sends up to 8.46.
        assertEquals(8.46, create_NN.round(8.455, 2), 0);
        assertEquals(8.4, create_NN.round(8.4, 2), 0);
        assertEquals(-8.46, create_NN.round(-8.456, 2), 0);
        // With zero places, 8.5 is a tie and rounds to 9.0.
        assertEquals(9.0, create_NN.round(8.5, 0), 0);
    }

    /**
     * The timeout bounds the second call, which can only stop once the error reaches 0.5.
     */
    @Test(timeout = 60000)
    public void training_stops_at_max_epochs_or_max_error() {
        // One epoch ends training after a single iteration, while the error is still above 0.5.
        create_NN.create_RPROP(data, 1, 0, 40);
        assertTrue(create_NN.error > 0.5);
        create_NN.create_RPROP(data, Integer.MAX_VALUE, 0.5, 40);
        assertTrue(create_NN.error <= 0.5);
    }
}
