/*
 * Callback registered per robot that passes a delivered Stage Wi-Fi message back to the link that
 * sent it, completing the simulated transmission.
 */
package cf.sim.stage;

import cf.sim.SimEngine;

class WifiRcv implements WifiMsgRcvFn  {
  JavaStageCtrlCyberFramework ctrl;
  
  WifiRcv( JavaStageCtrlCyberFramework c ) { ctrl = c; }
  WifiRcv() { }
  
  @Override
  public void func(WifiMessageBase msg){
	// Messages that are not WifiMessageCF are ignored.
	if(msg instanceof WifiMessageCF){
      WifiMessageCF rcv_msg = (WifiMessageCF)msg;
      SimEngine.log.println(3, "Robot[" + rcv_msg.recipient_node_index+ "]" + " got neighbor[" 
                                 + rcv_msg.sender_node_index + "]'s message, " + "it says :" 
                                 + rcv_msg.message + ", time: " + SimulationInterface.TimeNow()
                                 + " us, bundle ID: " + rcv_msg.tm.payload().logRepLong()
                                 + ", link id: " + rcv_msg.tm.link().index() + "\n" );
      int robot_p = SimulationInterface.GetRobotPVector()[rcv_msg.recipient_node_index];
	  // A cancelled transmission is flagged with an error before it is handed back, so the link
	  // receives it marked as failed.
	  if(rcv_msg.tm_cancled){
		rcv_msg.tm.SetError();
      }
	  rcv_msg.tm.link().handleTransmitted_stage(rcv_msg.tm);
    }
  }
  
  
}
