// Stand-in for the report engine's cube model of a data set (multidimensional analysis): not built by the
// stand-in, whose data set centers hold none.
package jet.rptservice.engine.accessor.cube;

public class CubeModel {
}
