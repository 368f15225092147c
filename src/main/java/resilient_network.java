/*
 * Builds a three-tab Swing window around one shared neural network held in the static field
 * network_RPROP. main opens the window and then either loads the network from NN_RPROP.eg or
 * trains one from a CSV file. The first tab feeds five spinner values to that network and shows a
 * single answer. The second tab retrains the network from a chosen file and saves it. The third
 * tab runs every input in a chosen file and writes the answers to a file named in a text field.
 * All buttons share one listener that routes each click by its source, and the file picks are kept
 * in static fields until a later button uses them.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import org.encog.EncogError;
import org.encog.neural.networks.BasicNetwork;
import org.encog.persist.EncogPersistedCollection;
import org.encog.util.logging.Logging;

/**
 * The frame is only shown after the constructor has built and placed every tab, and main then
 * fills network_RPROP.
 */
public class resilient_network
        extends JFrame  {
    /**
     * JFrame is Serializable, so a fixed version id is declared for it.
     */
    private static final long serialVersionUID = 1L;

    /**
     * One instance is registered on all five buttons, so any new button must be added both here
     * and as a listener in the constructor.
     */
    class Action implements ActionListener {  // Create a common action listener
        @Override
        public void actionPerformed(ActionEvent ae) {
            // The source is compared by reference against the button fields, so matching does not
            // depend on the action command strings set in the constructor.
            Object who = ae.getSource();   // Determine source of invocation
            if (who == open1)            // Invoke appropriate action
                open1_actionPerformed(ae);
            else if (who == open2)                 
                open2_actionPerformed(ae);
            else if (who == retrain)  {
                // actionPerformed cannot throw checked exceptions, so a file that cannot be read or
                // written is caught here and shown in the status label.
                try{retrain_actionPerformed(ae);}
                catch (IOException | EncogError e) {e.printStackTrace(); JLabel1_4.setText("Failed: "+e.getMessage());}    
            }                
            else if (who == recognize) {
                try{recognize1_actionPerformed(ae);} 
                catch (IOException e) {e.printStackTrace();}
            }
            else if (who == recognize2) {
                try{recognize2_actionPerformed(ae);} 
                catch (IOException e) {e.printStackTrace(); JLabel2_4.setText("Failed: "+e.getMessage());}
            }
        }
  
    }

    /**
     * A single chooser is shared by both Open buttons, so the second dialog starts in the folder
     * last used by the first.
     */
    static final JFileChooser fc = new JFileChooser();


    
    /**
     * Written by main on the main thread and by Retrain on the event thread, and read by both
     * recognize handlers; volatile makes each new assignment visible to the other thread.
     */
    public static volatile BasicNetwork network_RPROP;
    
    
    /**
     * Cancelling the dialog leaves both train_data and the label as they were.
     */
    public void open1_actionPerformed(ActionEvent e) { //pri akcii get_file vygeneruje messagebox pre vyber suboru
     int returnVal = fc.showOpenDialog(resilient_network.this);               
        if (returnVal == JFileChooser.APPROVE_OPTION) { //ak je vybrany subor 
            File file = fc.getSelectedFile();
            JLabel1_2.setText(file.getName());
            train_data=file;
        }
    }
    
    /**
     * The picked file is only stored here; nothing is read until Recognize on the third tab passes
     * inputs_data on.
     */
    public void open2_actionPerformed(ActionEvent e) { //pri akcii get_file vygeneruje messagebox pre vyber suboru
     int returnVal = fc.showOpenDialog(resilient_network.this);               
        if (returnVal == JFileChooser.APPROVE_OPTION) { //ak je vybrany subor 
            File file = fc.getSelectedFile();
            JLabel1_3.setText(file.getName());
            inputs_data=file;
        }
    }

    public void retrain_actionPerformed(ActionEvent e) throws IOException{
        JLabel1_4.setText("Trainig Network .......");
        
        // Uses train_data as chosen by open1_actionPerformed, with 15000, 0.2 and 40 passed on
        // unchanged. The new network replaces the shared one before it is saved.
        network_RPROP=create_NN.create_RPROP(train_data,15000,0.2,40);
        // Reads create_NN.error after training, so the status shows the value that create_RPROP
        // left there.
        JLabel1_4.setText("Trainig ended succesfully with MSE= "+create_NN.error);
        //uloz naucenu sit do suboru
        EncogPersistedCollection encog = new EncogPersistedCollection(new File("NN_RPROP.eg"));
        // The collection is created first and the network is stored under the name "network",
        // which is the key main passes to find on the next start.
        encog.create();
        encog.add("network", network_RPROP);
        
    }
    
        
    public void recognize1_actionPerformed(ActionEvent e) throws IOException{ //zisti output z jednych parametrov
        double out;
        // Five inputs in a fixed order: frame count, then the four 1 to 4 properties. The network
        // must have been trained on columns in this order.
        double[] inputs = new double[5];   

        //NACITAJ INPUTY Z FORMULARA
        inputs[0] = Double.parseDouble(frames.getValue().toString());
        // Each spinner value is turned into text and parsed back. The defaults 130, 4, 4, 4, 4
        // give inputs of 130.0, 4.0, 4.0, 4.0 and 4.0.
        inputs[1] = Double.parseDouble(prop1.getValue().toString());
        inputs[2] = Double.parseDouble(prop2.getValue().toString());
        inputs[3] = Double.parseDouble(prop3.getValue().toString());
        inputs[4] = Double.parseDouble(prop4.getValue().toString());

        // The raw network output is passed through create_NN.round with 2 before it is shown in
        // the read-only field.
        out=create_NN.round(create_NN.recognize_output(inputs,network_RPROP),2);        
        output_text.setText(Double.toString(out));
        
        

    }
    
    public void recognize2_actionPerformed(ActionEvent e) throws IOException{ //zisti output z inputov v suboruy
        JLabel2_4.setText("Computing outputs for inputs in file...");
        // The current text of the save field is read at click time and used as the output file
        // name, together with the inputs file picked earlier.
        create_NN.recognize_file_outputs(inputs_data, save.getText(),network_RPROP);
        JLabel2_4.setText("Successfully ended.");
    }
    
    
    public static void main(String[] args) throws IOException {
        // Stops Encog's console logging, so only this program's own println output reaches stdout.
        Logging.stopConsoleLogging();
        // The window is shown before the network is loaded or trained, so the buttons can be
        // clicked while network_RPROP is still null.
        new resilient_network().setVisible(true);
        
        // The saved network is read if NN_RPROP.eg exists in the working directory, else it is trained.
        if(new File("NN_RPROP.eg").exists()) {
            //nacitaj naucenu sit zo suboru
            EncogPersistedCollection encog = new EncogPersistedCollection(new File("NN_RPROP.eg"));
            // The stored object comes back as Object and is cast, which relies on Retrain having
            // saved a BasicNetwork under "network".
            network_RPROP=(BasicNetwork)encog.find("network");
            System.out.println("I initialized network");
        
        } else
        //train NN
        network_RPROP=create_NN.create_RPROP(new File("data_java_short.csv"), 5000, 0.5, 40);
        
        
        
    }
    
    /**
     * run has an empty body.
     */
    public class Update implements Runnable {
 
  
        public void run() {
        }
    }
    
    /**
     * Both files stay null until an Open dialog is approved. They are static, so they belong to
     * the class, not to the window.
     */
    public static File train_data = null;   
    public static File inputs_data = null;   
    JTabbedPane tabbedPane = new JTabbedPane();
    ImageIcon icon = null;
    
    JComponent panel1 = new JPanel(); //panel1
    JComponent panel2 = new JPanel(); //panel2
    JComponent panel3 = new JPanel(); //panel3
    
    // panel1
    JLabel JLabel1 = new JLabel();
    JButton recognize = new JButton();
    
    JLabel JLabel3 = new JLabel("Dlzka zaberu (pocet framov) ");
    /**
     * The frame count starts at 130, ranges from 20 to 800 and steps by 1.
     */
    JSpinner frames=new JSpinner(new SpinnerNumberModel(130,20, 800, 1)); //SpinnerNumberModel(hodnota, min, max, step)    
    
    JLabel JLabel4 = new JLabel("Tvar masky 1-4 (1- tvar sa nemeni 4- kazdy frame iny tvar masky) ");
    /**
     * Each of the four properties starts at 4, ranges from 1 to 4 and steps by 1.
     */
    JSpinner prop1=new JSpinner(new SpinnerNumberModel(4,1, 4, 1));
    
    JLabel JLabel5 = new JLabel("Automaticky/Manualny track 1-4 (1- plne automaticka track 4-plne manualny track) ");
    JSpinner prop2=new JSpinner(new SpinnerNumberModel(4,1, 4, 1));

    JLabel JLabel6 = new JLabel("Zmena perspektivy v zabere 1-4 (1-staticky zaber 4- znacna zmena perspektivy) ");
    JSpinner prop3=new JSpinner(new SpinnerNumberModel(4,1, 4, 1));

    JLabel JLabel7 = new JLabel("Motion blur 1-4 (1-bez motion bluru 4- velky motion blur) ");
    JSpinner prop4=new JSpinner(new SpinnerNumberModel(4,1, 4, 1));
    
    JLabel JLabel8 = new JLabel("Otput");
    /**
     * The placeholder text stays in place until the first Recognize click replaces it with a
     * number.
     */
    JFormattedTextField output_text=new JFormattedTextField("8h 30min");
    
    // panel2
    JLabel JLabel1_2 = new JLabel("file with data...");
    JButton open1 = new JButton();
    JButton retrain = new JButton();
    JLabel JLabel1_4 = new JLabel(""); 
    
    // panel3    
    JLabel JLabel1_3 = new JLabel("file with inputs...");
    JButton open2 = new JButton();
    JLabel JLabel2_3 = new JLabel("Save outputs as...");
    /**
     * Static and public, so its text is shared by the class, not held per window.
     */
    public static JTextField save=new JTextField("outputs");
    JButton recognize2 = new JButton();
    JLabel JLabel2_4 = new JLabel("");
    
    
    
    resilient_network() {
        
        // With no layout manager, a component keeps a zero size and does not appear unless
        // setBounds gives it a position and size, so every added component below needs its own
        // setBounds call.
        panel1.setLayout(null);
        panel2.setLayout(null);
        panel3.setLayout(null);
        
        setTitle("Java  resilient propagation Neural Network GUI");        
        // The fixed 610 by 335 size matches the absolute bounds used below. The widest row ends at
        // x 545 with prop2.
        setSize(610, 335);
        setVisible(false);
        
        JLabel1.setText("Parametre pre zistenie outputu: ");
        JLabel1.setFont(new Font("sansserif", Font.BOLD, 18));
        panel1.add(JLabel1);       
        JLabel1.setBounds(12, 12, 330, 20);  
        
        panel1.add(JLabel3);       
        JLabel3.setBounds(12, 40, 200, 12);  
        panel1.add(frames);       
        frames.setBounds(190, 40, 45, 20);  
        
        panel1.add(JLabel4);       
        JLabel4.setBounds(12, 70, 400, 12);  
        panel1.add(prop1);       
        prop1.setBounds(400, 70, 45, 20);
        
        panel1.add(JLabel5);       
        JLabel5.setBounds(12, 100, 500, 12);  
        panel1.add(prop2);       
        prop2.setBounds(500, 100, 45, 20);
        
        panel1.add(JLabel6);       
        JLabel6.setBounds(12,130, 485, 12);  
        panel1.add(prop3);       
        prop3.setBounds(485, 130, 45, 20);
        
        panel1.add(JLabel7);       
        JLabel7.setBounds(12, 160, 350, 12);  
        panel1.add(prop4);       
        prop4.setBounds(350, 160, 45, 20);
        
        recognize.setText("Recognize");
        recognize.setActionCommand("Recognize");
        panel1.add(recognize);
        recognize.setBounds(12, 190, 120, 24);        
        
        //output
        panel1.add(JLabel8);       
        JLabel8.setBounds(12, 235, 100, 12); 
        panel1.add(output_text);       
        // Sits at y 229 and is 24 high, so it lines up vertically with the Output label placed at
        // y 235.
        output_text.setBounds(65, 229, 80, 24); 
        output_text.setEditable(false);
        output_text.setForeground(Color.red);
        output_text.setFont(new Font("sansserif", Font.BOLD, 12));
        
        
        
        Action bAction = new Action();
        recognize.addActionListener(bAction); 
        
        
        // Closing the window ends the whole JVM, including any training that main is still
        // running.
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
       
         //the file name
        panel2.add(JLabel1_2);       
        JLabel1_2.setBounds(20, 20, 100, 12);  
        
        open1.setText("Open");
        open1.setActionCommand("Open1");
        panel2.add(open1);
        open1.setBounds(150, 14, 70, 24);
        open1.addActionListener(bAction);
        
        retrain.setText("Retrain");
        retrain.setActionCommand("Retrain");
        panel2.add(retrain);
        retrain.setBounds(20, 70, 120, 24);
        retrain.addActionListener(bAction);
        
        panel2.add(JLabel1_4);       
        JLabel1_4.setBounds(20, 150, 450, 12);
        
        
        //recognize from file
        panel3.add(JLabel1_3);       
        JLabel1_3.setBounds(20, 20, 100, 15);  
     
        open2.setText("Open");
        open2.setActionCommand("Open2");
        panel3.add(open2);
        open2.setBounds(150, 14, 70, 24);
        open2.addActionListener(bAction);
        
                
        
        panel3.add(JLabel2_3);       
        JLabel2_3.setBounds(20, 56, 140, 12); 
        panel3.add(save);
        save.setBounds(150, 50, 90, 24);
        
        recognize2.setText("Recognize");
        recognize2.setActionCommand("Recognize2");
        panel3.add(recognize2);
        recognize2.setBounds(20, 90, 120, 24);
        recognize2.addActionListener(bAction);
        
        panel3.add(JLabel2_4);       
        JLabel2_4.setBounds(20, 150, 240, 14);
        
        
        
        tabbedPane.addTab("Recognize output", icon, panel1, "Recognizes output for given input parameters");        
        // Mnemonic indices follow the order of addTab, so each setMnemonicAt call must come after
        // its own tab has been added, or the index is out of range.
        tabbedPane.setMnemonicAt(0, KeyEvent.VK_1);

        tabbedPane.addTab("Load and retrain", icon, panel2, "Load and retrain NN with new data");
        tabbedPane.setMnemonicAt(1, KeyEvent.VK_2);
        
        tabbedPane.addTab("Recognize outputs file", icon, panel3, "Recognizes outputs from inputs in file and writes to file");
        tabbedPane.setMnemonicAt(2, KeyEvent.VK_3);
        
        // The tabbed pane fills the content pane and holds all three panels.
        this.getContentPane().add(tabbedPane);
        
        
         
       
    }
}
