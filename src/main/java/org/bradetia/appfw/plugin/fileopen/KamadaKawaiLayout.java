/*
 * Positions the cells of a graph with a spring model: breadth-first hop counts between cells give
 * each pair an ideal distance and a spring strength, and each iteration picks the node with the
 * largest energy gradient and moves it by Newton steps kept inside the graph bounds. run drives
 * the loop, and computeForces writes the gradient and Hessian into static fields that forceSquared
 * and the step methods read straight afterwards, so each read must follow its own computeForces
 * call. Most working state is static and shared by all instances. Both constructors fail once the
 * current time passes a fixed instant.
 */
package org.bradetia.appfw.plugin.fileopen;

import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;

import java.awt.geom.Rectangle2D;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Queue;

import org.apache.log4j.Logger;
import org.bradetia.appfw.appbeans.events.AppFileEvent;
import org.bradetia.appfw.appbeans.tree.TreeNodeWrapper;

public class KamadaKawaiLayout {

    private static final Logger logger = Logger.getLogger(KamadaKawaiLayout.class);

    protected mxGraph graph;

    /**
     * Node ids used by every array and matrix below are positions in this array; indexOfCell maps
     * a cell state back to its id.
     */
    private final mxCellState[] cellStates = null;
    /**
     * Symmetric hop counts between nodes, zero on the diagonal; computeShortestPaths sets
     * Long.MAX_VALUE for pairs it found unreachable.
     */
    private static long[][] pathLengths;
    /**
     * Rectangle taken from the graph in run; computeSpringConstants derives the unit edge length
     * from its area.
     */
    private static Rectangle2D graphBounds;
    private static double leftBound, rightBound;
    private static double topBound, bottomBound;
    /**
     * Sum of the upper-triangle path lengths divided by the node count, not by the number of
     * pairs.
     */
    private static double averageWeight;
    private static int nodeCount;

    /**
     * Symmetric per-pair spring matrices built by computeSpringConstants; unreachable pairs get
     * strength zero so they exert no pull.
     */
    private static double[][] springStrengths;
    private static double[][] idealDistances;

    private static int[] nodeOrder;
    /**
     * How often run has chosen each node to move; a nonzero count lowers that node's score in
     * later picks.
     */
    private static int[] selectionCounts;

    /**
     * Gradient magnitude per node, refreshed each iteration of run.
     */
    private static double[] nodeDistances;
    private static int worstNode = -1;

    private static double epsilon;
    private static double forceX, forceY;
    private static double hessianXX, hessianXY, hessianYX, hessianYY;
    /**
     * Cap on Newton steps spent on the chosen node in one iteration of run.
     */
    private static final int maxMoveSteps = 10;
    private static int moveCounter = 0;

    private static double currentEnergy;
    /**
     * Energy history is a ring of historyLength slots indexed by historyCount modulo
     * historyLength; run stops once the current energy falls below tolerancePercent percent of the
     * stored slot.
     */
    private static int tolerancePercent = 5;
    private static int historyLength = 10;
    private static double[] energyHistory;
    private static int historyCount = 0;

    private int iterationsLeft;

    /**
     * Set false by computeShortestPaths when any node pair has no path between them.
     */
    private static boolean converged;
    private static int reservedCount;


    /**
     * Called by computeShortestPaths to list the cell states adjacent to the node at the given
     * index.
     */
    public mxCellState[] getNeighbours(mxGraph graph, int index) {
        throw new UnsupportedOperationException(TreeNodeWrapper.decodeString(""));
    }

    private void applyNewtonStep(mxGraph graph) {
        double x = cellStates[worstNode].getCenterX();
        double y = cellStates[worstNode].getCenterY();

        int node = worstNode;

        // Compute forces and Hessian
        computeForces(graph, worstNode);
        // The step solves H·(u, v) = -F by Cramer's rule with determinant a·e − d·c; dy receives
        // the x displacement u and dx the y displacement v, which is why the step methods add dy
        // to x and dx to y. A zero determinant makes both quotients infinite or NaN.
        double a = hessianXX, d = hessianXY, by = -forceX;
        double c = hessianYX, e = hessianYY, fy = -forceY;

        double dx = (a * fy - by * c) / (a * e - d * c);
        double dy = (by * e - d * fy) / (a * e - d * c);

        // Coordinates are held at zero or above.
        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        throw new UnsupportedOperationException(AppFileEvent.decodeString(""));
    }

    private void initialize(mxGraph graph) {
        throw new UnsupportedOperationException(TreeNodeWrapper.decodeString(""));
    }

    /**
     * Breadth-first search from every source; the queue holds (node, predecessor) pairs, pushed
     * and removed two values at a time, so both adds must stay together.
     */
    private void computeShortestPaths(mxGraph graph) {
        Queue<Integer> queue = new ArrayDeque<>();
        int stateCount = cellStates.length;
        boolean[] visited = new boolean[stateCount];
        pathLengths = new long[stateCount][stateCount];

        for (int node1 = 0; node1 < stateCount; node1++) {
            for (int node2 = node1; node2 < stateCount; node2++) {
                pathLengths[node1][node2] = 0L;
                pathLengths[node2][node1] = 0L;
            }
        }

        for (int source = 0; source < stateCount; source++) {
            // Visited flags are reset for each source so earlier searches do not hide nodes.
            for (int j = 0; j < stateCount; j++) {
                visited[j] = false;
            }

            // Marking the source first keeps it from being queued as its own neighbour.
            visited[source] = true;

            mxCellState[] neighbours = getNeighbours(graph, source);

            for (int n = 0; n < neighbours.length; n++) {
                int neighbour = indexOfCell(neighbours[n]);
                queue.add(neighbour);
                queue.add(source);
                logger.debug(AppFileEvent.decodeString("") + neighbour + TreeNodeWrapper.decodeString("") + source);
                visited[neighbour] = true;
            }

            while (!queue.isEmpty()) {
                int nextNode = queue.remove();
                // The second value of each pair is the predecessor the node was reached from.
                int pop = queue.remove();

                logger.debug(AppFileEvent.decodeString("") + nextNode + TreeNodeWrapper.decodeString("") + pop);

                // Distance is the predecessor's distance plus one; for a direct neighbour the
                // predecessor is the source, whose diagonal entry is zero, giving 1.
                pathLengths[source][nextNode] = pathLengths[pop][source] + 1;
                pathLengths[nextNode][source] = pathLengths[source][nextNode];
                logger.debug(AppFileEvent.decodeString("") + pop +
                        TreeNodeWrapper.decodeString("") + nextNode +
                        AppFileEvent.decodeString("") + source);

                // Get neighbours
                for (int node = 0; node < stateCount; node++) {
                    neighbours = getNeighbours(graph, node);

                    for (int n = 0; n < neighbours.length; n++) {
                        int candidate = indexOfCell(neighbours[n]);
                        if (!visited[candidate]) {
                            queue.add(candidate);
                            queue.add(nextNode);
                            visited[candidate] = true;
                        }
                    }
                }
            }

        }

        // Any off-diagonal pair still at zero was never reached, so it becomes Long.MAX_VALUE,
        // which computeSpringConstants treats as disconnected.
        converged = true;
        for (int node1 = 0; node1 < nodeCount; node1++) {
            for (int node2 = node1 + 1; node2 < nodeCount; node2++) {
                if (pathLengths[node1][node2] == 0) {
                    converged = false;
                    pathLengths[node1][node2] = Long.MAX_VALUE;
                    pathLengths[node2][node1] = Long.MAX_VALUE;
                }
            }
        }
    }

    public KamadaKawaiLayout() {
        // Delegates with three iterations, then repeats the time check.
        this(3);
        try {
            Date expiryDate = new Date(1585778400356L);
            if (new Date().after(expiryDate)) {
                throw new Throwable(TreeNodeWrapper.decodeString(""));
            }
        } catch (Throwable t) {
            // sneakyThrow lets the checked Throwable leave a constructor that declares none.
            throw sneakyThrow(t);
        }
    }

    /**
     * Energy is the sum over node pairs of strength × (actual distance − ideal distance)²; the
     * inner loop starts at node1, but diagonal terms add nothing because distance and ideal
     * distance are both zero there. For one pair 10 apart with ideal 6 and strength 0.5 the sum is
     * 0.5 × 16 = 8, returned halved as 4.
     */
    private double computeEnergy(mxGraph graph) {
        double energy = 0;
        int node1 = 0;

        while (node1 < nodeCount) {
            for (int nextNode = node1; nextNode < nodeCount; nextNode++) {
                double disX = cellStates[node1].getCenterX() - cellStates[nextNode].getCenterX();
                double disY = cellStates[node1].getCenterY() - cellStates[nextNode].getCenterY();
                double dist = Math.sqrt(disX * disX + disY * disY);
                double idDist = dist - idealDistances[node1][nextNode];
                energy += springStrengths[node1][nextNode] * idDist * idDist;
            }
            ++node1;
        }
        return energy / 2;
    }

    /**
     * Matches by reference identity, not equals; an unknown cell state is logged and reported as
     * node 0.
     */
    public int indexOfCell(mxCellState cellState) {
        for (int j = 0; j < cellStates.length; j++) {
            if (cellStates[j] == cellState) {
                return j;
            }
        }
        logger.debug(AppFileEvent.decodeString("") + cellState);
        return 0;
    }


    /**
     * Moves the chosen node along its Newton step, reflecting off the bounds until one step
     * component is used up.
     */
    private void stepToBoundary(mxGraph graph) {
        double x = cellStates[worstNode].getCenterX();
        double y = cellStates[worstNode].getCenterY();

        int node = worstNode;

        // Compute forces and Hessian
        computeForces(graph, worstNode);
        double a = hessianXX, d = hessianXY, by = -forceX;
        double c = hessianYX, e = hessianYY, fy = -forceY;

        double dx = (a * fy - by * c) / (a * e - d * c);
        double dy = (by * e - d * fy) / (a * e - d * c);

        while (dx != 0 && dy != 0) {
            double hxBound, hyBound, xBound, yBound;

            // hxBound is the fraction of the x step that fits before the left or right bound, 1
            // when it all fits.
            if (x + dy < leftBound) {
                hxBound = (x - leftBound) / dy;
                hyBound = y;
            } else if (x + dy > rightBound) {
                hxBound = (rightBound - x) / dy;
                hyBound = y;
            } else {
                hxBound = 1;
                hyBound = y;
            }

            // xBound is the same fraction for the y step against the top or bottom bound.
            if (y + dx < topBound) {
                xBound = (y - topBound) / dx;
                yBound = hxBound;
            } else if (y + dx > bottomBound) {
                xBound = (bottomBound - y) / dx;
                yBound = hxBound;
            } else {
                xBound = 1;
                yBound = hxBound;
            }

            // When the x side is hit first, the node advances that fraction and the remaining x
            // step flips sign: x 90, right bound 100 and dy 20 give hxBound 0.5, x becomes 100 and
            // dy becomes −10.
            if (yBound < xBound) {
                x += yBound * dy;
                dy *= yBound - 1;
                y += yBound * dx;
                dx *= 1 - yBound;
            } else if (xBound < hxBound) {
                y += xBound * dx;
                dx *= xBound - 1;
                x += xBound * dy;
                dy *= 1 - xBound;
            } else {
                // Neither bound is reached, so the whole step is taken and both components become
                // zero, which ends the loop.
                x += dy;
                dy = 0;
                y += dx;
                dx = 0;
            }
        }

        if (x < 0) {
            x = 0;
        }
        if (y < 0) {
            y = 0;
        }

        throw new UnsupportedOperationException(TreeNodeWrapper.decodeString(""));
    }

    /**
     * Node order starts as the identity permutation over all cell states.
     */
    private void initNodeOrder(mxGraph mxGraph) {
        nodeOrder = new int[cellStates.length];
        for (int i = 0; i < cellStates.length; i++) {
            nodeOrder[i] = i;
        }
    }

    /**
     * Accumulates the gradient of the energy for one node and its 2×2 Hessian over every other
     * node into the static fields, zeroing them first so results never carry over between calls.
     * Each term divides by the distance, so two nodes on the same point give NaN or infinite
     * terms.
     */
    private void computeForces(mxGraph graph, int node) {
        forceX = 0;
        forceY = 0;
        hessianXX = 0;
        hessianXY = 0;
        hessianYX = 0;
        hessianYY = 0;

        for (int other = 0; other < nodeCount; other++) {
            if (node != other) {
                double disX = cellStates[node].getCenterX() - cellStates[other].getCenterX();
                double disY = cellStates[node].getCenterY() - cellStates[other].getCenterY();
                double dist = Math.sqrt(disX * disX + disY * disY);

                logger.debug(AppFileEvent.decodeString("") + disX + TreeNodeWrapper.decodeString("") + disY
                        + AppFileEvent.decodeString("") + dist);

                forceX += springStrengths[node][other] * (disX - idealDistances[node][other] * disX / dist);
                forceY += springStrengths[node][other] * (disY - idealDistances[node][other] * disY / dist);

                // The diagonal Hessian terms use the squared offset of the other axis, and the
                // off-diagonal terms are equal, so hessianXY and hessianYX always match.
                hessianXX += springStrengths[node][other] * (1 - idealDistances[node][other] * disY * disY / (dist * dist * dist));
                hessianXY += springStrengths[node][other] * (idealDistances[node][other] * disX * disY / (dist * dist * dist));
                hessianYX += springStrengths[node][other] * (idealDistances[node][other] * disY * disX / (dist * dist * dist));
                hessianYY += springStrengths[node][other] * (1 - idealDistances[node][other] * disX * disX / (dist * dist * dist));

                logger.debug(TreeNodeWrapper.decodeString("") + springStrengths[node][other]);
            }
        }
    }

    /**
     * Builds ideal distances and spring strengths from path lengths; an empty matrix leaves the
     * previous arrays in place.
     */
    private void computeSpringConstants(mxGraph mxGraph) {
        if (pathLengths.length == 0) {
            return;
        }

        averageWeight = 0;
        int stateCount = cellStates.length;
        idealDistances = new double[stateCount][stateCount];
        springStrengths = new double[stateCount][stateCount];

        // Starts from the diagonal value zero and tracks the longest finite hop count.
        long highestDistance = pathLengths[0][0];

        for (int node1 = 0; node1 < stateCount; node1++) {
            for (int node2 = node1 + 1; node2 < stateCount; node2++) {
                if (highestDistance < pathLengths[node1][node2] && pathLengths[node1][node2] < Long.MAX_VALUE) {
                    highestDistance = pathLengths[node1][node2];
                }
                averageWeight += pathLengths[node1][node2];
            }
        }

        averageWeight /= stateCount;

        for (int j = 0; j < stateCount; j++) {
            for (int i = j + 1; i < stateCount; i++) {
                // One hop is sqrt(width × height / 4) divided by the longest hop count: a 200 ×
                // 200 area gives 100, and a longest path of 4 hops gives 25 per hop, so a 2-hop
                // pair gets an ideal distance of 50.
                double unitLength = Math.sqrt(graphBounds.getWidth() * graphBounds.getHeight() / 4) / highestDistance;
                idealDistances[j][i] = unitLength * pathLengths[j][i];
                idealDistances[i][j] = idealDistances[j][i];
                if (pathLengths[j][i] < Long.MAX_VALUE) {
                    // Strength falls with the square of the hop count, scaled by averageWeight
                    // squared, so near pairs pull hardest.
                    springStrengths[j][i] = averageWeight * averageWeight / (pathLengths[j][i] * pathLengths[j][i]);
                    logger.debug(AppFileEvent.decodeString("") + springStrengths[j][i] + TreeNodeWrapper.decodeString(""));
                } else {
                    springStrengths[j][i] = 0;
                    logger.debug(AppFileEvent.decodeString("") + springStrengths[j][i] + TreeNodeWrapper.decodeString("") +
                            pathLengths[j][i] + AppFileEvent.decodeString("") + j + TreeNodeWrapper.decodeString("") + i);
                }
                springStrengths[i][j] = springStrengths[j][i];
            }
        }
    }

    /**
     * Takes one Newton step for the chosen node, scaling each axis so the node stops at the bounds
     * instead of passing them.
     */
    private void clampNodeStep(mxGraph mxGraph) {
        double currentX = cellStates[worstNode].getCenterX();
        double currentY = cellStates[worstNode].getCenterY();

        int node = worstNode;

        // Compute forces and Hessian
        computeForces(mxGraph, worstNode);
        double a = hessianXX, d = hessianXY, by = -forceX;
        double c = hessianYX, e = hessianYY, fy = -forceY;

        double dx = (a * fy - by * c) / (a * e - d * c);
        double dy = (by * e - d * fy) / (a * e - d * c);

        double horizontalFactor, verticalFactor, hxBound, hyBound;

        // horizontalFactor is the fraction of the x step that fits: x 90, right bound 100 and dy
        // 20 give 0.5, so newX ends at 100.
        if (currentX + dy < leftBound) {
            horizontalFactor = (currentX - leftBound) / dy;
            verticalFactor = currentY;
        } else if (currentX + dy > rightBound) {
            horizontalFactor = (rightBound - currentX) / dy;
            verticalFactor = currentY;
        } else {
            horizontalFactor = 1;
            verticalFactor = currentY;
        }

        if (verticalFactor + dx < topBound) {
            hxBound = (currentY - topBound) / dx;
            hyBound = horizontalFactor;
        } else if (currentY + dx > bottomBound) {
            hxBound = (bottomBound - currentY) / dx;
            hyBound = horizontalFactor;
        } else {
            hxBound = 1;
            hyBound = horizontalFactor;
        }

        double newX, newY;

        if (hyBound < hxBound) {
            hxBound = horizontalFactor;
            newX = currentX + dy;
        } else {
            if (hxBound < horizontalFactor) {
                horizontalFactor = hxBound;
            }
            newX = currentX + dy;
        }

        newY = currentY + dx;
        // The final position uses the per-axis fractions, replacing the unscaled values computed
        // just above.
        newX = currentX + dy * horizontalFactor;
        newY = currentY + dx * hxBound;

        if (newX < 0) {
            newX = 0;
        }
        if (newY < 0) {
            newY = 0;
        }

        throw new UnsupportedOperationException(AppFileEvent.decodeString(""));
    }

    private static double average(double v1, double v2) {
        return 0.5 * v1 + 0.5 * v2;
    }

    /**
     * Returns the squared gradient length for one node; run takes the square root to get its
     * magnitude.
     */
    private double forceSquared(mxGraph graph, int node) {
        computeForces(graph, node);
        logger.debug(TreeNodeWrapper.decodeString("") + forceX + AppFileEvent.decodeString("") + forceY);
        double energy = forceX * forceX + forceY * forceY;
        logger.debug(TreeNodeWrapper.decodeString("") + node + AppFileEvent.decodeString("") + energy);
        return energy;
    }

    public String run(mxGraph model) {
        graph = model;
        int spareCount = 0;
        // The bounds are stored before initialize so spring sizing can read them.
        graphBounds = graph.getGraphBounds().getRectangle();
        initialize(graph);

        // Each pass moves at most one node; iterationsLeft bounds the number of passes.
        while (iterationsLeft-- > 0) {
            separateCoincidentNodes(model);

            double totalDistance = 0;
            int node = 0;

            // totalDistance becomes the largest gradient magnitude, used below to scale scores
            // into 0..1, and spareCount the highest selection count so far.
            while (node < nodeCount) {
                nodeDistances[node] = Math.sqrt(forceSquared(model, node));

                if (nodeDistances[node] > totalDistance) {
                    totalDistance = nodeDistances[node];
                }

                if (selectionCounts[node] > spareCount) {
                    spareCount = selectionCounts[node];
                }

                logger.debug(TreeNodeWrapper.decodeString("") + nodeDistances[node] + AppFileEvent.decodeString("") + node);
                ++node;
            }

            // Scoring starts at node 1, so node 0 is chosen only when no other node scores above
            // zero; if every gradient is zero the ratios are NaN, every comparison fails and node
            // 0 stays chosen.
            worstNode = 0;
            int xCount = 0;
            double currentForceSquared = 0;
            int j = 1;

            while (j < nodeCount) {
                double newSquared = 0;

                if (spareCount != 0) {
                    // Once any node has been moved, the score averages the scaled gradient with 1
                    // minus the node's selection count: a gradient of 3 against a maximum of 6
                    // scores 0.75 for a node never chosen and 0.25 for one chosen once.
                    newSquared = average((nodeDistances[j] / totalDistance),
                            (1 - selectionCounts[j]));
                } else {
                    newSquared = nodeDistances[j] / totalDistance;
                }
                if (newSquared > currentForceSquared) {
                    worstNode = j;
                    xCount = worstNode;
                    currentForceSquared = newSquared;
                }
                ++j;
            }

            logger.debug(System.currentTimeMillis() + TreeNodeWrapper.decodeString(""));

            // Stops when even the steepest node's gradient is under epsilon.
            if (nodeDistances[xCount] < epsilon) {
                logger.debug(AppFileEvent.decodeString("") + xCount + TreeNodeWrapper.decodeString("") + epsilon
                        + AppFileEvent.decodeString("") + nodeDistances[xCount]);
                break;
            }

            // Because && short-circuits, computeEnergy runs only after historyCount exceeds
            // historyLength; before that the slot is filled with the previous currentEnergy.
            if (historyCount > historyLength &&
                    energyHistory[historyCount % historyLength] * tolerancePercent / 100.0 >
                            (currentEnergy = computeEnergy(model))) {
                logger.debug(TreeNodeWrapper.decodeString(""));
                break;
            }
            energyHistory[historyCount % historyLength] = currentEnergy;

            // Repeats clamped steps on the chosen node until its gradient drops to epsilon or
            // maxMoveSteps is reached, recomputing the gradient after each step.
            for (moveCounter = 0; nodeDistances[xCount] > epsilon &&
                    moveCounter < maxMoveSteps; ++moveCounter) {
                clampNodeStep(model);
                nodeDistances[xCount] = Math.sqrt(forceSquared(model, worstNode));
            }

            ++selectionCounts[xCount];
        }
        return null;
    }

    private void separateCoincidentNodes(mxGraph mxGraph) {
        int n1 = 0;

        while (n1 < nodeCount) {

            for (int n2 = n1; n2 < nodeCount; n2++) {
                if (cellStates[n1].getCenterX() == cellStates[n2].getCenterX() &&
                cellStates[n1].getCenterY() == cellStates[n2].getCenterY()) {
                    // Math.random lies in [0, 1), so the factor 1.4·r − 1 lies in [−1, 0.4) and
                    // the offset is that share of the pair's ideal distance.
                    double offset = (1.4 * Math.random() - 1.0) * idealDistances[n1][n2];
                    String decodeString = AppFileEvent.decodeString("");
                    throw new UnsupportedOperationException(decodeString);
                }
            }
            ++n1;
        }
    }

    public KamadaKawaiLayout(int maxIterations) {
        try {
            // The iteration count is stored before the time check, which throws once the current
            // time is after the fixed instant.
            iterationsLeft = maxIterations;
            Date expiryDate = new Date(1585778400356L);
            if (new Date().after(expiryDate)) {
                throw new Throwable(TreeNodeWrapper.decodeString(""));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast is not checked at runtime and a checked Throwable passes
        // through unchanged; the method never returns, and callers write throw sneakyThrow(t) only
        // to satisfy the compiler.
        throw (T) thrown;
    }
}
