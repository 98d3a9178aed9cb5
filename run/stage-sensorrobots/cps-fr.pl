% Forward rules of the logic sensor robots on Stage (lf.app.stage.sensorrobots). Places are x/y
% coordinates; positions are posted rounded. The interested robot stays put; another robot
%  - sets out for the motion of interest: move(Ti,Ts,Nd,Seq,Deadline,Robot,X,Y), Robot unbound,
%  - once there, is asked for a snapshot of it: takesnapshot(Ti,Ts,Nd,Deadline,X,Y), one for each
%    position it reports there (Ts its time), since its camera may hear of the goal before it
%    hears of the position,
%  - with the snapshot, heads back (a higher Seq, so PositionApp prefers it) and gets the image
%    delivered to the interested robot (the first one, if it took more than one):
%    deliver(Ti,Td,Nd,Image,Robot), which that robot's LogicApp takes when the two are within
%    wifi range again.

new_goal(move(Ti,Tm,1,0,D,_,X,Y)) :-
	goal(interest(Ti,_,_)), motion(Tm,X,Y), D is Ti + 1000.

new_goal(takesnapshot(Ti,T,1,D,X,Y)) :-
	goal(interest(Ti,_,Who)), motion(_,X,Y), position(T,R,X,Y), R \== Who, D is Ti + 1000.

new_goal(move(Ti,Tt,2,1,D,_,Xw,Yw)) :-
	goal(interest(Ti,_,Who)), snapshot(Ti,_,_,Tt,_,_,_), position(_,Who,Xw,Yw), D is Tt + 1000.

new_goal(deliver(Ti,Tt,Nd,I,Who)) :-
	goal(interest(Ti,_,Who)), snapshot(Ti,_,Nd,Tt,_,_,I), \+ (snapshot(Ti,_,_,T,_,_,_), T < Tt).

new_fact(_) :- fail.
