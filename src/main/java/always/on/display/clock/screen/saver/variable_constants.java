/*
 * Integer codes for four clock styles, with digital as zero.
 */
package always.on.display.clock.screen.saver;

public interface variable_constants {

    int v_clock_analog=1;
    int v_clock_red=2;
    int v_clock_spider=3;
    int v_clock_digital =0;
}
