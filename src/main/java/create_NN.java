/*
 * Trains a feed-forward network by resilient propagation on a CSV file of five inputs and one
 * target, then predicts single rows or every row of another CSV file with it. create_RPROP leaves
 * its final training error in the static error field, which callers read after each call and the
 * next call overwrites.
 */
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;

import org.encog.engine.network.activation.ActivationLinear;
import org.encog.engine.network.activation.ActivationSigmoid;
import org.encog.neural.data.NeuralDataSet;
import org.encog.neural.data.basic.BasicNeuralData;
import org.encog.neural.networks.BasicNetwork;
import org.encog.neural.networks.layers.BasicLayer;
import org.encog.neural.networks.training.propagation.resilient.ResilientPropagation;
import org.encog.util.csv.CSVFormat;
import org.encog.util.simple.TrainingSetUtil;

public class create_NN {

    /**
     * The training error (MSE) that the last create_RPROP ended with.
     */
    public static double error;

    // vytvor siet 5 - hidden - 1 a nauc ju na datach zo suboru (frames, prop1-4, hodiny)
    public static BasicNetwork create_RPROP(File data, int max_epochs, double max_error, int hidden_neurons) {
        // Each CSV row, with no header, gives five input columns followed by one target column,
        // and numbers use a decimal point.
        NeuralDataSet training = TrainingSetUtil.loadCSVTOMemory(CSVFormat.ENGLISH, data.getPath(), false, 5, 1);

        BasicNetwork network = new BasicNetwork();
        network.addLayer(new BasicLayer(new ActivationLinear(), true, 5));
        network.addLayer(new BasicLayer(new ActivationSigmoid(), true, hidden_neurons));
        // output je v hodinach, preto linearna aktivacia
        network.addLayer(new BasicLayer(new ActivationLinear(), false, 1));
        network.getStructure().finalizeStructure();
        // Weights are randomized here, after the structure is finalized, so each call starts
        // training from a new network.
        network.reset();

        ResilientPropagation train = new ResilientPropagation(network, training);
        int epoch = 0;
        // At least one iteration always runs. The loop ends once the error falls to max_error or
        // below, or epoch reaches max_epochs, so max_epochs 1 gives exactly one iteration.
        do {
            train.iteration();
            epoch++;
        } while (train.getError() > max_error && epoch < max_epochs);
        train.finishTraining();
        error = train.getError();
        return network;
    }

    public static double recognize_output(double[] inputs, BasicNetwork network) {
        return network.compute(new BasicNeuralData(inputs)).getData(0);
    }

    public static double round(double value, int places) {
        // valueOf works on the double's shortest decimal form, so 8.455 is treated as an exact tie
        // and HALF_UP gives 8.46, with ties going away from zero.
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    // ku kazdemu riadku inputov zapise do suboru output_name ten isty riadok a jeho output
    public static void recognize_file_outputs(File inputs, String output_name, BasicNetwork network) throws IOException {
        try (PrintWriter out = new PrintWriter(output_name)) {
            // Only the first five comma-separated fields are parsed. A line with fewer, such as a
            // blank one, throws and ends the output.
            for (String line : Files.readAllLines(inputs.toPath())) {
                String[] fields = line.split(",");
                double[] row = new double[5];
                for (int i = 0; i < 5; i++)
                    row[i] = Double.parseDouble(fields[i].trim());
                out.println(line.trim() + "," + round(recognize_output(row, network), 2));
            }
        }
    }
}
