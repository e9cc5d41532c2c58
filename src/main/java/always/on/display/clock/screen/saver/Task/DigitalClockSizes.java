package always.on.display.clock.screen.saver.Task;

/**
 * Size settings for the digital clocks. The clock screens create one, but nothing is read from it.
 */
public class DigitalClockSizes {
}
