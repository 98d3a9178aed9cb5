% Forward rules of the sensor robots (lf.app.pn.sensorrobots). CPSLogic adds the facts of the
% knowledge base (adjacent/2, position/3, snapshot/6, delivered/5, deliver/5, result/4) and each
% goal G as goal(G), and posts each new_goal(G) and new_fact(F) its base does not know yet; the
% rules hold only for what is not known yet, and give one target, route and image.
%
% A job is robot Who's interest(Ti,I,Who) in an item, numbered (Ti,Ts,Nd) = (Ti,Ti,1.0). Another
% robot moves to a place out of contact with Who, takes a snapshot there, comes back into contact
% and delivers the image. The deliver fact that cps-br.pl solves once Who got it closes the job.

job(Ti,Ti,1.0,Who) :- goal(interest(Ti,_,Who)), \+ deliver(Ti,Ti,1.0,_,_).

% Robots at the same or at adjacent places are in contact (LogicWorld's contacts).
contact(P,P).
contact(P,Q) :- adjacent(P,Q).
contact(P,Q) :- adjacent(Q,P).

place(P) :- adjacent(P,_).
place(P) :- adjacent(_,P).

worker(Who,R) :- position(_,R,_), R \== Who.
target(Who,T) :- position(_,Who,W), once((place(T), \+ contact(W,T))).

% N is the next place on a route from P to Q.
next(P,Q,N) :- once(route(P,Q,[P],[P,N|_])).
route(Q,Q,_,[Q]).
route(P,Q,V,[P|R]) :- contact(P,N), \+ member(N,V), route(N,Q,[N|V],R).

% One move at a time, towards the target until the snapshot, then back until in contact with Who.
% Seq is the time of the worker's position, so PositionApp takes the latest move.
new_goal(move(Ti,Ts,Nd,Tp,Ti+600.0,R,P,N)) :-
	job(Ti,Ts,Nd,Who), worker(Who,R), target(Who,T), position(Tp,R,P), P \== T,
	\+ snapshot(Ti,Ts,Nd,_,_,_), next(P,T,N), \+ goal(move(Ti,Ts,Nd,_,_,R,P,N)).
new_goal(move(Ti,Ts,Nd,Tp,Ti+600.0,R,P,N)) :-
	job(Ti,Ts,Nd,Who), worker(Who,R), snapshot(Ti,Ts,Nd,_,_,_), position(_,Who,W),
	position(Tp,R,P), \+ contact(P,W), next(P,W,N), \+ goal(move(Ti,Ts,Nd,_,_,R,P,N)).

% At the target, a snapshot attempt valid for 10 s, while no attempt is valid and no snapshot is
% known: the camera may still hold an older position when an attempt reaches it.
new_goal(takesnapshot(Ti,Ts,Nd,Tp+10.0,T,R)) :-
	job(Ti,Ts,Nd,Who), worker(Who,R), target(Who,T), position(Tp,R,T),
	\+ snapshot(Ti,Ts,Nd,_,_,_),
	\+ (goal(takesnapshot(Ti,Ts,Nd,D,T,R)), E is D, E > Tp).

% The first snapshot goes to Who.
new_goal(deliver(Ti,Ts,Nd,I,Who)) :-
	job(Ti,Ts,Nd,Who), \+ goal(deliver(Ti,Ts,Nd,_,Who)), once(snapshot(Ti,Ts,Nd,_,_,I)).

new_fact(result(Ti,Ts,Nd,I)) :-
	goal(interest(Ti,_,Who)), deliver(Ti,Ts,Nd,I,Who), \+ result(Ti,Ts,Nd,I).
