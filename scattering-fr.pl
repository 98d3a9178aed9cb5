% Forward rules of the logic scattering agents (lf.app.mason.scattering2d). me(R) names the
% agent's own robot. A robot with three or more others closer than 10 is crowded: it gets a goal
% to move two units away from their centre (positions are posted rounded, so one unit can be lost).
% move(Ti,Ts,Nd,Seq,Deadline,Robot,X,Y) is made from the robot's position at Ti.

new_goal(move(T,T,0,0,T+5,R,X1,Y1)) :-
	me(R),
	position(T,R,X,Y),
	findall(p(XO,YO), (position(_,O,XO,YO), O \== R, close(X,Y,XO,YO)), Near),
	length(Near,N), N >= 3,
	centre(Near,0,0,N,CX,CY),
	away(X,Y,CX,CY,X1,Y1).

new_fact(_) :- fail.

close(X,Y,XO,YO) :- D is (X-XO)*(X-XO) + (Y-YO)*(Y-YO), D < 100.

centre([],SX,SY,N,CX,CY) :- CX is SX/N, CY is SY/N.
centre([p(X,Y)|Ps],SX,SY,N,CX,CY) :- SX1 is SX+X, SY1 is SY+Y, centre(Ps,SX1,SY1,N,CX,CY).

away(X,Y,CX,CY,X1,Y1) :- D is sqrt((X-CX)*(X-CX) + (Y-CY)*(Y-CY)), D > 0, !,
	X1 is X + 2*(X-CX)/D, Y1 is Y + 2*(Y-CY)/D.
away(X,Y,_,_,X1,Y) :- X1 is X + 2.
