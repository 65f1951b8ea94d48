/*
 * Builds the input form and the plot canvas once, in the constructor, and then switches between
 * them in commandAction. Plot reads the form into the shared Sample and the static Settings flags
 * and makes a new Plotter for the canvas size. The canvas is shown only after that succeeds, so
 * paint always finds a plotter. Save draws the same plotter into an off-screen image and writes it
 * as graph.png on the first file root.
 */
package graph;

import graph.core.ParseException;
import graph.core.Plotter;
import graph.core.Sample;
import graph.core.Settings;
import graph.utils.ImageUtils;
import graph.utils.Utils;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: a form for the equations, the view range and the options, and a canvas
 * that plots them and can save the plot as a PNG file.
 */
public class GraphMIDlet extends MIDlet implements CommandListener {

    private final Command plotCommand = new Command("Plot", Command.OK, 1);
    private final Command exitCommand = new Command("Exit", Command.EXIT, 2);
    private final Command backCommand = new Command("Back", Command.BACK, 1);
    private final Command saveCommand = new Command("Save", Command.SCREEN, 2);

    /**
     * Holds the defaults that fill the form and, after each Plot, the values read back from it;
     * the same object goes to every new Plotter.
     */
    private final Sample sample = new Sample();

    private final Form form = new Form("Graph");

    private final TextField equationsField = new TextField("Equations (separated by ;)", "", 256, TextField.ANY);

    /**
     * x min, x max, y min and y max, in the order plot() copies them into the sample.
     */
    private final TextField[] rangeFields = new TextField[4];

    private final ChoiceGroup sampleChoices = new ChoiceGroup("Show", Choice.MULTIPLE,
        new String[] {"Axis intersections", "Derivative", "Second derivative", "Integral"}, null);

    private final ChoiceGroup settingsChoices = new ChoiceGroup("Settings", Choice.MULTIPLE,
        new String[] {"Black background", "Grid", "Grid numbers", "Axis", "Axis numbers", "Precise derivatives"}, null);

    private Plotter plotter;

    private final Canvas canvas = new Canvas() {
        protected void paint(Graphics g) {
            plotter.plot(g);
        }
    };

    public GraphMIDlet() {
        form.append(equationsField);
        String[] rangeNames = {"x min", "x max", "y min", "y max"};
        double[] range = {sample.xmin, sample.xmax, sample.ymin, sample.ymax};
        for (int i = 0; i < rangeFields.length; i++) {
            rangeFields[i] = new TextField(rangeNames[i], Utils.doubleToString(range[i]), 20, TextField.DECIMAL);
            form.append(rangeFields[i]);
        }
        // The flag order must match the item order of each ChoiceGroup above, because plot() reads
        // the items back by the same indices.
        sampleChoices.setSelectedFlags(new boolean[] {
            sample.showAxisIntersections, sample.showDerivate, sample.showSecondDerivate, sample.showIntegral
        });
        settingsChoices.setSelectedFlags(new boolean[] {
            Settings.BLACK_BACKGROUND, Settings.SHOW_GRID, Settings.SHOW_GRID_NUMBERS,
            Settings.SHOW_AXIS, Settings.SHOW_AXIS_NUMBERS, Settings.PRECISION_DERIVATE
        });
        form.append(sampleChoices);
        form.append(settingsChoices);
        form.addCommand(plotCommand);
        form.addCommand(exitCommand);
        form.setCommandListener(this);
        canvas.addCommand(backCommand);
        canvas.addCommand(saveCommand);
        canvas.setCommandListener(this);
    }

    protected void startApp() {
        // Only the first start shows the form; when the application resumes after a pause, the
        // screen it was on stays current.
        if (Display.getDisplay(this).getCurrent() == null) Display.getDisplay(this).setCurrent(form);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void commandAction(Command command, Displayable displayable) {
        Display display = Display.getDisplay(this);
        if (command == exitCommand) {
            notifyDestroyed();
        } else if (command == backCommand) {
            display.setCurrent(form);
        } else if (command == plotCommand) {
            try {
                plot();
                display.setCurrent(canvas);
            } catch (NumberFormatException e) {
                // Double.parseDouble in plot() throws this for an empty or non-numeric range
                // field, so the form stays on screen behind the alert.
                display.setCurrent(new Alert("Error", "The view range must be numbers", null, AlertType.ERROR), form);
            } catch (ParseException e) {
                // The ParseException message is written for the user, so it is shown as it is.
                display.setCurrent(new Alert("Error", e.getMessage(), null, AlertType.ERROR), form);
            }
        } else if (command == saveCommand) {
            String message;
            try {
                Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
                plotter.plot(image.getGraphics());
                Enumeration roots = FileSystemRegistry.listRoots();
                // Without a root there is no place to write, and this message reaches the alert
                // through the catch below.
                if (!roots.hasMoreElements()) throw new IOException("there is no file root");
                String file = "file:///" + roots.nextElement() + "graph.png";
                ImageUtils.saveImage(image, file);
                message = "Saved as " + file;
            } catch (Throwable e) {
                message = "Could not save the plot: " + e.getMessage();
            }
            display.setCurrent(new Alert("Save", message, null, AlertType.INFO), canvas);
        }
    }

    /**
     * Fill the sample and the settings from the form and create the plotter
     */
    private void plot() throws ParseException {
        double[] range = new double[rangeFields.length];
        for (int i = 0; i < range.length; i++) {
            // All four fields are parsed before the sample changes, so one bad field leaves the
            // whole previous range in place.
            range[i] = Double.parseDouble(rangeFields[i].getString());
        }
        sample.xmin = range[0];
        sample.xmax = range[1];
        sample.ymin = range[2];
        sample.ymax = range[3];

        String text = equationsField.getString();
        // There is one entry more than there are semicolons: "x^2;sin(x)" gives "x^2" and
        // "sin(x)", "x;" gives "x" and an empty entry, and an empty field gives one empty entry,
        // which the parser turns into null.
        sample.equations = new String[Utils.getNbOccurences(text, ';') + 1];
        // start moves past each semicolon; for the last entry indexOf finds none, so that entry
        // runs to the end of the text.
        for (int i = 0, start = 0; i < sample.equations.length; i++) {
            int end = text.indexOf(';', start);
            if (end == -1) end = text.length();
            sample.equations[i] = text.substring(start, end);
            start = end + 1;
        }

        sample.showAxisIntersections = sampleChoices.isSelected(0);
        sample.showDerivate = sampleChoices.isSelected(1);
        sample.showSecondDerivate = sampleChoices.isSelected(2);
        sample.showIntegral = sampleChoices.isSelected(3);
        // These are static, so the choices apply to every plot, including later saves.
        Settings.BLACK_BACKGROUND = settingsChoices.isSelected(0);
        Settings.SHOW_GRID = settingsChoices.isSelected(1);
        Settings.SHOW_GRID_NUMBERS = settingsChoices.isSelected(2);
        Settings.SHOW_AXIS = settingsChoices.isSelected(3);
        Settings.SHOW_AXIS_NUMBERS = settingsChoices.isSelected(4);
        Settings.PRECISION_DERIVATE = settingsChoices.isSelected(5);

        // The plotter takes the canvas size at the time of Plot, and the same plotter is used for
        // both painting and saving.
        plotter = new Plotter(sample, canvas.getWidth(), canvas.getHeight());
    }
}
