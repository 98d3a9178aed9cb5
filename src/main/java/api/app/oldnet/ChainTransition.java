/*
 * Increments a chain token's counter: enabled while the bound token's value is below 10, firing
 * puts a new chain token with value plus one on the first output place.
 */
package api.app.oldnet;

class ChainTransition extends ElephantTransition {

		ChainTransition(Net net, String name) {
		super(net,name);
	}

	boolean enabled(Marking m) {
		Place pin=preset.get(0);
		ChainToken input=(ChainToken) m.get(0);
		return(input.value<10);
	}

	Marking execute(Marking m) {
		Place pin=preset.get(0);
		Place pout=postset.get(0);
		ChainToken input=(ChainToken) m.get(0);
		ChainToken output=new ChainToken(net,pout);
		output.value=input.value+1;
		Marking r=new Marking();
		r.add(output);
		return r;
	}
}
