/*
 * Transportation node that also refers to two other nodes and a transfer area geometry.
 */
package org.bradetia.binding.erm;

public interface TransferNode extends TransportationNode {

	TransportationNode getNode1();

	TransportationNode getNode2();

	Geometry getTransferArea();
}
