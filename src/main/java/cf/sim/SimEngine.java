/*
 * Runs a simulation model for many independent rounds and turns how often its invariant and
 * termination properties hold into an estimate or a test verdict. Each round keeps one order:
 * beginRound opens that round's logs, initialize resets the static clock and event queue and
 * settles Param switches, createSimWorld builds a fresh world, a loop drains the Event queue or a
 * MASON schedule, the properties are judged on the finished world, and endRound advances the round
 * number. The entry points differ in how many rounds they run and what they compute from the
 * outcomes. Static helpers launch the external stage tools through /bin/sh.
 */
package cf.sim;

import cf.common.Engine;
import cf.common.Event;
import cf.common.Model;
import cf.common.Node;
import cf.common.Param;
import cf.common.World;
import cf.real.RealEngine;
import cf.sim.mason.SimWorldMason;
import cf.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.PriorityQueue;

import org.apache.commons.math.distribution.BinomialDistribution;
import org.apache.commons.math.distribution.BinomialDistributionImpl;
import org.apache.commons.math.distribution.ChiSquaredDistribution;
import org.apache.commons.math.distribution.ChiSquaredDistributionImpl;
import org.apache.commons.math.distribution.NormalDistribution;
import org.apache.commons.math.distribution.NormalDistributionImpl;
import org.apache.commons.math.stat.StatUtils;

import sim.engine.Schedule;
import sim.engine.SimState;

/**
 * SimEngine runs simulations instances.
 * Can be run with or without a MASON GUI. 
 */

public abstract class SimEngine extends Engine { 
    /**
     * Called once per round, so each call must build a new world. The MASON paths cast the result
     * to SimWorldMason, so a subclass used with EnableMason must return that type or the cast
     * throws ClassCastException.
     */
    public abstract SimWorld createSimWorld();
    
    /**
     * Called after beginRound at the start of every round by each run method. It resets the shared
     * clock and event queue so no event from an earlier round survives into the next.
     */
    public static void initialize() {
        Engine.initialize();
        
        time = 0;
        q = new PriorityQueue<Event>();

        // With EnableStage set, the JVM exits with status 1 here, so no in-process round can start
        // once setStage has been called.
        if (Param.EnableStage) {
            Log.stderr.println("EnableStage Should Be off");
            System.exit(1);
        }
        // RealTime is forced off on every call, and the check after it then also switches off
        // UseRealNetwork and CyberThread.
        Param.RealTime = false;
        if (!Param.RealTime) {
            Param.UseRealNetwork = false;
            Param.CyberThread = false;
        }
        
        // disable simulated network if using knowledge base
        if (Param.SharedKnowledgeBase) 
            Param.UseSimNetwork = false;
        
        // disable simulated network if using CyberThread
        if (Param.CyberThread) 
            Param.UseSimNetwork = false;
        
        // assuming real-time will run till max time for computer clock 
        if (Param.UseComputerTime) {
            // This turns MaxTime into an absolute deadline in epoch seconds. With MaxTime 60, the
            // run ends once event times pass now + 60. A deadline that the previous round set
            // first loses that round's epoch seconds, so each round ends 60 s after its start.
            if (Param.MaxTime == computerDeadline) Param.MaxTime -= computerStart;
            computerStart = System.currentTimeMillis() / 1000.0;
            Param.MaxTime += computerStart;
            computerDeadline = Param.MaxTime;
        }
    }

    // The deadline initialize last set with the computer clock, and the epoch seconds it added.
    private static double computerDeadline = Double.NaN, computerStart;

    /**
     * Default hook that always holds; subclasses override it. The event loop calls it before every
     * event, so a false result ends the round early with the world left as it was at that moment.
     */
    public boolean invariantProperty(SimWorld world) { return true; }    
    /**
     * Default hook that always holds. It is only consulted once a round has finished, never during
     * the event loop.
     */
    public boolean terminationProperty(SimWorld world) { return true; }
    
    private static long tdiff = 0;

    /**
     * Drains the shared queue in the order defined by Event's natural ordering, advancing the
     * static clock to each event's time before triggering it. The loop stops at the first of three
     * conditions, checked in this order each pass: the invariant fails, the queue is empty, or the
     * next event lies past Param.MaxTime.
     */
    @Override
    public void run(World world, boolean display) {
        int count = 0;
        TimeThread tt = null;

        try {
            while (true) {
                // Checked before the next event is polled, so the world state the invariant
                // rejected is exactly the state left behind when the loop stops.
                boolean ip = invariantProperty((SimWorld) world);
                if (!ip) {
                    log.println(1, "events processed: " + count + " - invariant violation");
                    break;
                }

                Event e;
                // The poll takes the queue's lock only when CyberThread is set; otherwise it polls
                // without locking.
                if (Param.CyberThread) {
                    synchronized (q) {
                        e = q.poll();
                    }
                } else {
                    e = q.poll();
                }

                if (e == null) {
                    log.println(1, "events processed: " + count + " - no further events");
                    break;
                }

                // An event past MaxTime has already been removed from the queue by poll and is
                // dropped without advancing the clock. With MaxTime 100, an event at 100 still
                // runs and one at 100.5 ends the round.
                if (e.time() > Param.MaxTime) {
                    log.println(1, "events processed: " + count + " - maximum time reached");
                    break;
                }

                // The clock advances even for a cancelled event, and cancelled events are still
                // counted in the processed total.
                time = e.time();
                log.println(1, "--- SimEngine Time " + Log.tf.format(time()) + " ---");
                if (!e.cancelled()) e.trigger();
                count++;
            }
        } finally {
            if (tt != null) tt.terminate();
        }
    }
    
    /**
     * Sets up a single round for the MASON GUI and returns without ending it. quit is the
     * counterpart that closes the round and prints the final world state, so the two must be
     * paired.
     */
    public void runWithGUI() throws IOException {
        Log.stdout.println("running in simulation mode (mason with GUI) ...");

        beginRound();
        initialize();
        
        // The world is stored in the static simworld, which is where quit later reads it from.
        simworld = (SimWorldMason) createSimWorld(); 
        simworld.initialize();
        simworld.createController();
    }

    /**
     * endRound runs before the final state is printed. That ordering works because endRound closes
     * only the trace log; rep stays open until the next beginRound. An IOException is printed, and
     * the report is still written.
     */
    public static void quit() {
        try {
            endRound();
        } catch (IOException e) {
            e.printStackTrace();
        }
            
        rep.println("Final World State");
        Node.printAll(simworld);
        
        Log.stdout.println("Done");
        Log.stdout.println("");
    }
    
    /**
     * Runs Param.Rounds headless MASON rounds, judging both properties after each completed run
     * and tallying how many rounds satisfied each.
     */
    public void runWithoutGUI() throws IOException {
        int ipsatcount = 0;
        int tpsatcount = 0;

        long simStartTime = System.currentTimeMillis();
        
        Log.stdout.println("running in simulation mode (mason w/o GUI) ...");
        
        for (int i = 0; i < Param.Rounds; i++) {
            beginRound(); initialize();

            simworld = (SimWorldMason) createSimWorld(); 
            simworld.initialize();
            runWithoutGUI(simworld, true);
            
            // The report is written before endRound, while this round's report log is still the
            // open one.
            rep.println("Final World State");
            Node.printAll(simworld);
            
            boolean ip = invariantProperty(simworld);
            
            rep.println("");
            rep.println("Invariant Property satisfied: " + ip);
            Log.stdout.println("Invariant Property satisfied: " + ip);
            
            if (ip) {
                ipsatcount++;
            }
            
            boolean tp = terminationProperty(simworld);
            
            rep.println("");
            rep.println("Termination Property satisfied: " + tp);
            Log.stdout.println("Termination Property satisfied: " + tp);
                
            if (tp) {
                tpsatcount++;
            }
            
            endRound();
        }
        long simEndTime = System.currentTimeMillis();
        
        Log.stdout.println("Total Computation Time: " + Log.tf.format((simEndTime - simStartTime)/1000.0));
        // With a single round the fraction is just 0 or 1, so the summary rates are printed only
        // for more than one round.
        if (Param.Rounds > 1) {
            Log.stdout.println("Invariant Property satisfied in " + ipsatcount + " out of " + Param.Rounds + " executions - p = " + ipsatcount / (double)Param.Rounds);
            Log.stdout.println("Termination Property satisfied in " + tpsatcount + " out of " + Param.Rounds + " executions - p = " + tpsatcount / (double)Param.Rounds);
        }
        Log.stdout.println("Done");
        Log.stdout.println("");
    }
    
    /**
     * Steps the MASON schedule of the static simworld until time runs out or nothing is left.
     * Callers pass that same object as world, which is otherwise used only to drive the optional
     * TimeThread.
     */
    public void runWithoutGUI(SimWorldMason world, boolean display)
    {
        int count = 0;
        TimeThread tt = null;

        if (display) {
            tt = new TimeThread(world);
            tt.start();
        }

        try {
            // Prints the seed so a round can be reproduced with the same random stream.
            simworld.simstate.nameThread();
            Log.stdout.println("Simulation Seed: " + simworld.simstate.seed());

            Schedule schedule = simworld.simstate.schedule;

            while (true) {
                // The schedule's time is read before each step, so the step that first carries
                // time past MaxTime has already run by the time this stops the loop.
                if (schedule.time() > Param.MaxTime) {
                    Log.stdout.println("Events processed: " + count + " - maximum simulation time reached");
                    break;
                }
    
                // step returns false once the schedule has nothing left to run, which ends the
                // round normally.
                if (!schedule.step(simworld.simstate)) {
                    Log.stdout.println("Events processed: " + count + " - no further events");
                    break;
                }
    
                count++;
            }

            // finish runs only when the loop exits normally; the finally block only stops the time
            // thread.
            simworld.simstate.finish();
        } finally {
            if (tt != null) tt.terminate();
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // approximation algorithms 
    ////////////////////////////////////////////////////////////////////////////

    public void generic_approx_run(double epsilon, double delta) throws IOException {
        // Runs a fixed number of rounds chosen from the Hoeffding bound, so that the observed
        // satisfaction rates lie within epsilon of the true ones with probability at least 1 −
        // delta.
        int ipsatcount = 0;
        int tpsatcount = 0;

        long StartTime = System.currentTimeMillis();
        
        Log.stdout.println("running in simulation mode (generic approximation algorithm) ...");

        // Worked case: epsilon 0.1 and delta 0.05 give ln(40) ≈ 3.689, divided by 2·0.01 ≈ 184.4,
        // rounded up to 185 rounds.
        int Rounds = (int)Math.ceil(Math.log(2/delta) / (2 * epsilon * epsilon));

        Log.stdout.println("epsilon: " + epsilon + ", delta: " + delta + " => rounds: " + Rounds); 
        
        for (int i = 1; i <= Rounds; i++) {
            beginRound(); initialize();
            start_time = System.currentTimeMillis();
            
            SimWorld world = createSimWorld(); 
            world.initialize();
            run(world, true);

            // The properties are evaluated after close, so whatever state the overrides read must
            // still be valid on a closed world.
            world.close();

            boolean ip = invariantProperty(world);
            
            rep.println("");
            rep.println("invariant property satisfied: " + ip);
            if (ip) {
                ipsatcount++;
            }
            
            boolean tp = terminationProperty(world);
            
            rep.println("");
            rep.println("termination property satisfied: " + tp);
            if (tp) {
                tpsatcount++;
            }
            
            endRound();
        }
        
        long EndTime = System.currentTimeMillis();
        
        Log.stdout.println("total computation time: " + Log.tf.format((EndTime - StartTime)/1000.0));
        Log.stdout.println("invariant property satisfied in " + ipsatcount + " out of " + Rounds + " executions - p = " + ipsatcount / (double)Rounds);
        Log.stdout.println("termination property satisfied in " + tpsatcount + " out of " + Rounds + " executions - p = " + tpsatcount / (double)Rounds);
        Log.stdout.println("done");
        Log.stdout.println("");
    }

    /**
     * Keeps running rounds until the number of satisfying rounds reaches Gamma, then returns
     * satisfying rounds divided by all rounds as the estimate. z 0 judges the invariant; any other
     * value judges termination. Because the loop ends only on satisfying rounds, a property that
     * never holds keeps it running.
     */
    public double stopping_rule_algo(double epsilon, double delta, int z) throws IOException {
        int satcount = 0;
        int Rounds = 0;
        boolean p;

        // Worked case with epsilon 0.5 and delta 0.1: ln(20) ≈ 2.996, divided by 0.25 ≈ 11.98,
        // times 4·0.72 ≈ 34.5, times 1.5 ≈ 51.8, plus 1 ≈ 52.8. That means 53 satisfying rounds
        // are needed.
        double Gamma = 1 + (1 + epsilon) * 4 * 0.72 * (Math.log(2 / delta) / (epsilon * epsilon));
        
        while (satcount < Gamma) {
            Rounds++;
            beginRound(); initialize();
            start_time = System.currentTimeMillis();
            
            SimWorld world = createSimWorld(); 
            world.initialize();
            run(world, true);

            world.close();

            // invariant property
            if (z == 0) p = invariantProperty(world);
            // termination property
            else p = terminationProperty(world);
            
            if (p) {
                satcount++;
            }
            endRound();
        }
        
        Log.stdout.println("stopping rule algorithm - rounds: " + Rounds + ", gamma: " + Gamma); 
        
        // Always above zero, since at least one satisfying round is needed to reach Gamma, which
        // exceeds 1. The later divisions by mu rely on this.
        return satcount / (double)Rounds;
    }

    /**
     * Estimates the chance that the chosen property holds, in three stages. A coarse stopping-rule
     * estimate mu comes first. A second batch of rounds then measures how often consecutive
     * outcomes differ. A final batch, sized from that variation, yields the reported fraction.
     * Only the third batch's outcomes are counted in satcount and in the result.
     */
    public void optimal_approx_run(double epsilon, double delta, double c, int z) throws IOException {
        int satcount = 0;
        int sat = 0;
        int psat = 0;
        boolean p;
        double sum = 0;

        long StartTime = System.currentTimeMillis();
        
        Log.stdout.println("running in simulation mode (optimal approximation algorithm) ...");

        Log.stdout.println("epsilon: " + epsilon + ", delta: " + delta); 
        
        Log.stdout.println("*** 1st step - stopping rule " + "(0.5, " + delta/3 + ")");

        // delta is split in three so that each stage gets a third of the failure budget.
        double mu = stopping_rule_algo(0.5, delta/3, z);

        Log.stdout.println("mu: " + mu);
        
        // 2.88 equals the 4·0.72 factor in stopping_rule_algo's Gamma. Worked case: epsilon 0.1
        // and delta 0.05 give 2.88·3.689/0.01 ≈ 1062.4.
        double gamma = 2.88 * (Math.log(2 / delta) / (epsilon * epsilon));

        // With c 1, gamma 1062.4, epsilon 0.1 and mu 0.5, this gives ceil(212.5) = 213 rounds for
        // the second stage.
        int Rounds = (int)Math.ceil(c * gamma * epsilon / mu);

        Log.stdout.println("*** 2nd step - rounds: " + Rounds);
        
        for (int i = 1; i <= Rounds; i++) {
            beginRound(); initialize();
            start_time = System.currentTimeMillis();
            
            SimWorld world = createSimWorld(); 
            world.initialize();
            run(world, true);

            world.close();

            // invariant property
            if (z == 0) p = invariantProperty(world);
            // termination property
            else p = terminationProperty(world);
            
            if (p) {
                sat = 1;
            } else { 
                sat = 0;
            }
            // Each consecutive pair adds 1/2 when the outcomes differ and 0 when they match; the
            // first round has no predecessor and is skipped. Outcomes 1,0,0,1 add 1/2 twice, so
            // sum is 1.
            if (i > 1)
                sum += ((double)(sat - psat) * (sat - psat)) / 2;
            psat = sat;
            endRound();
        }
        
        // Floored at epsilon·mu so that a run of identical outcomes, which makes sum 0, still
        // leaves a nonzero sample size for the third stage.
        double rho = Math.max(sum/Rounds, epsilon * mu);

        Log.stdout.println("rho: " + rho + " = max(std_dev/n,epsilon*mu) = " + "max(" + sum + "/" + Rounds + ", " + epsilon + "*" + mu + ")"); 

        // Continuing the worked case, rho 0.25 with mu 0.5 gives ceil(1062.4·0.25/0.25) = 1063
        // rounds for the third stage.
        Rounds = (int)Math.ceil(c * gamma * rho / (mu * mu));

        Log.stdout.println("*** 3rd step - rounds: " + Rounds);
        
        for (int i = 1; i <= Rounds; i++) {
            beginRound(); initialize();
            start_time = System.currentTimeMillis();
            
            SimWorld world = createSimWorld(); 
            world.initialize();
            run(world, true);

            world.close();

            // invariant property
            if (z == 0) p = invariantProperty(world);
            // termination property
            else p = terminationProperty(world);
            
            if (p) {
                satcount++;
            }
            endRound();
        }
        
        long EndTime = System.currentTimeMillis();
        
        Log.stdout.println("total computation time: " + Log.tf.format((EndTime - StartTime)/1000.0));

        if (z == 0) Log.stdout.println("invariant property satisfied in " + satcount + " out of " + Rounds + " executions - p = " + satcount / (double)Rounds);
        else Log.stdout.println("termination property satisfied in " + satcount + " out of " + Rounds + " executions - p = " + satcount / (double)Rounds);
        Log.stdout.println("done");
        Log.stdout.println("");
    }

    public void blackbox_approx_run(double th, int Rounds) throws IOException {
        // Any exception from the rounds or the distribution is caught at the end and reduced to
        // one "exception" line, so an IOException from the round setup does not reach the caller
        // here.
        try {
            int ipsatcount = 0;
            int tpsatcount = 0;

            long StartTime = System.currentTimeMillis();
            
            Log.stdout.println("running in simulation mode (blackbox hypothesis testing) ...");

            Log.stdout.println("rounds: " + Rounds + ", threshold: " + th); 
            
            for (int i = 1; i <= Rounds; i++) {
                beginRound(); initialize();
                start_time = System.currentTimeMillis();

                SimWorld world = createSimWorld(); 
                world.initialize();
                run(world, true);

                world.close();

                boolean ip = invariantProperty(world);
                
                rep.println("");
                rep.println("invariant property satisfied: " + ip);
                if (ip) {
                    ipsatcount++;
                }

                boolean tp = terminationProperty(world);
                
                rep.println("");
                rep.println("termination property satisfied: " + tp);
                if (tp) {
                    tpsatcount++;
                }
            
                endRound();
            }
            
            long EndTime = System.currentTimeMillis();
            
            Log.stdout.println("total computation time: " + Log.tf.format((EndTime - StartTime)/1000.0));

            // check invariant property
            Log.stdout.println("invariant property satisfied in " + ipsatcount + " out of " + Rounds + " executions - p = " + ipsatcount / (double)Rounds);
            // The null model is Rounds independent rounds, each satisfied with probability th. The
            // same distribution serves both properties.
            BinomialDistribution binomial = new BinomialDistributionImpl(Rounds, th);
            double p = binomial.cumulativeProbability(ipsatcount);
            // A fraction above th reports the upper tail P(X ≥ k) = 1 − P(X ≤ k − 1); below th it
            // reports the lower tail P(X ≤ k); exactly th decides nothing. Example: 100 rounds, th
            // 0.9 and 95 satisfied count as a violation with p-value 1 − P(X ≤ 94).
            if (ipsatcount / (double)Rounds > th)
                Log.stdout.println(" property (p < " + th + ") violates, p-value: " + (1 - binomial.cumulativeProbability(ipsatcount - 1)));
            else if (ipsatcount / (double)Rounds < th)
                Log.stdout.println(" property (p < " + th + ") holds, p-value: " + p);
            else
                Log.stdout.println(" property undecidable ");

            // check termination property
            Log.stdout.println("termination property satisfied in " + tpsatcount + " out of " + Rounds + " executions - p = " + tpsatcount / (double)Rounds);
            // Reuses the binomial built for the invariant, since the round count and threshold are
            // the same.
            p = binomial.cumulativeProbability(tpsatcount);
            if (tpsatcount / (double)Rounds > th)
                Log.stdout.println(" property (p < " + th + ") violates, p-value: " + (1 - binomial.cumulativeProbability(tpsatcount - 1)));
            else if (tpsatcount / (double)Rounds < th)
                Log.stdout.println(" property (p < " + th + ") holds, p-value: " + p);
            else
                Log.stdout.println(" property undecidable ");

            Log.stdout.println("done");
            Log.stdout.println("");
        }
        catch (Exception e) {
            Log.stdout.println("exception");
        }
    }

    /**
     * Wald's sequential probability ratio test. After each round it compares the likelihood ratio
     * of H1 (rate p1 = theta − delta) against H0 (rate p0 = theta + delta) with the bounds B and
     * A. The loop ends only when one bound is crossed. The logarithms stay finite only when 0 <
     * theta − delta and theta + delta < 1.
     */
    public void seqtest_approx_run(double alpha, double beta, double theta, double delta, int z) throws IOException {
        int satcount = 0;
        int Rounds = 0;
        int h = 0;
        boolean p;
        double p0 = theta + delta;
        double p1 = theta - delta;
        // Worked case: alpha = beta = 0.05 gives A = 0.95/0.05 = 19 and B = 0.05/0.95 ≈ 0.0526.
        double A = (1 - beta) / alpha;
        double B = beta / (1 - alpha);

        long StartTime = System.currentTimeMillis();
        
        Log.stdout.println("running in simulation mode (sequential hypothesis testing) ...");

        Log.stdout.println("alpha: " + alpha + ", beta: " + beta + ", theta: " + theta + ", delta: " + delta); 
        
        while (true) {
            Rounds++;
            beginRound(); initialize();
            start_time = System.currentTimeMillis();
            
            SimWorld world = createSimWorld(); 
            world.initialize();
            run(world, true);

            world.close();

            // invariant property
            if (z == 0) p = invariantProperty(world);
            // termination property
            else p = terminationProperty(world);

            if (p) {
                satcount++;
            }

            endRound();

            // Recomputed from the full counts each round, as the exponential of the summed log
            // ratios, so it does not underflow to 0/0 as the rounds grow.
            double condition = Math.exp(satcount * Math.log(p1 / p0) + (Rounds - satcount) * Math.log((1 - p1) / (1 - p0)));

            // With theta 0.5 and delta 0.1, each satisfied round multiplies the ratio by 0.4/0.6
            // and each failure by 1.5. Eight straight satisfied rounds give (2/3)^8 ≈ 0.039 ≤ B
            // and accept H0, while seven give ≈ 0.0585, which is not yet enough.
            if (condition <= B) {
                h = 0;
                break;
            }
            
            if (condition >= A) {
                h = 1;
                break;
            }
        }
        
        long EndTime = System.currentTimeMillis();
        
        Log.stdout.println("total computation time: " + Log.tf.format((EndTime - StartTime)/1000.0));

        if (z == 0) Log.stdout.println("invariant property satisfied in " + satcount + " out of " + Rounds + " executions - p = " + satcount / (double)Rounds);
        else Log.stdout.println("termination property satisfied in " + satcount + " out of " + Rounds + " executions - p = " + satcount / (double)Rounds);
        if (h == 0) Log.stdout.println(" accept H0: (theta+delta) < p");
        else Log.stdout.println(" accept H1: p < (theta-delta)");
        Log.stdout.println("done");
        Log.stdout.println("");
    }

    /**
     * Jarque–Bera normality test on observed[0..n). It returns true when the p-value from a
     * chi-squared distribution with 2 degrees of freedom is at least p. Any exception yields
     * false.
     */
    public boolean jb_test(double[] observed, int n, double p) throws IOException {
        try {
            double mean = StatUtils.mean(observed, 0, n);
            // StatUtils.variance is the bias-corrected sample variance with an n − 1 denominator,
            // while the skew and kurtosis sums below divide by n.
            double var = StatUtils.variance(observed, 0, n);
            double stddev = Math.sqrt(var);

            // skew
            double temp = 0.0;
            for (int i = 0; i < n; i++) {
                temp += Math.pow((observed[i] - mean), 3);
            }
            double skew = temp / (Math.pow(stddev, 3) * n);

            // kurto
            temp = 0.0;
            for (int i = 0; i < n; i++) {
                temp += Math.pow((observed[i] - mean), 4);
            }
            double kurto = temp / (Math.pow(stddev, 4) * n);

            // jb-test
            double jb = n * (Math.pow(skew, 2) / 6 + Math.pow(kurto - 3, 2) / 24);

            ChiSquaredDistribution chisquare = new ChiSquaredDistributionImpl(2.0);
            double pval = 1 - chisquare.cumulativeProbability(jb);

            if (pval >= p) {
                Log.stdout.println("rounds: " + n + ", H0: data is normally distributed -> fail to reject - p-value: " + pval);
                return true;
            }
            else {
                Log.stdout.println("rounds: " + n + ", H0: data is normally distributed -> reject - p-value: " + pval);
                // Zero variance means every bootstrap mean equals observed[0], so that value is
                // reported as the estimate.
                if (var == 0)
                    Log.stdout.println(" std dev is zero, expected value = " + observed[0] + " without statistical guarantee");
                return false;
            }
        }
        catch (Exception e) {
            Log.stdout.println("exception");
            return false;
        }
    }

    /**
     * Estimates the satisfaction rate from bootstrap means of the 0/1 round outcomes. It first
     * adds rounds until the Jarque–Bera test accepts those means as normal, then keeps adding
     * rounds until the relative z-interval half-width d is at most delta, or until maxsize rounds.
     * val and bval hold maxsize entries and the first loop has no bound check, so minsize must not
     * exceed maxsize, or the overflow ends in the catch.
     */
    public void qa_approx_run(double alpha, double delta, double pval, int minsize, int maxsize, double rate, int z) throws IOException {
        try {
            int satcount = 0;
            int Rounds = 0;
            boolean p;
            double val[] = new double[maxsize];
            double bval[] = new double[maxsize];
            
            long StartTime = System.currentTimeMillis();
            
            Log.stdout.println("running in simulation mode (quantitative analsysis) ...");

            Log.stdout.println("alpha: " + alpha + ", delta: " + delta + ", p-value(JBtest): " + pval); 
            
            // min sample size
            Log.stdout.println("*** 1st step - JB normality test");
            
            for (int i = 0; i < minsize; i++) {
                beginRound(); initialize();
                start_time = System.currentTimeMillis();
                
                SimWorld world = createSimWorld(); 
                world.initialize();
                run(world, true);

                world.close();

                // invariant property
                if (z == 0) p = invariantProperty(world);
                // termination property
                else p = terminationProperty(world);

                if (p) {
                    satcount++;
                    // val holds one 0/1 outcome per round, indexed by the running round count.
                    val[Rounds] = 1.0;
                }
                else
                    val[Rounds] = 0.0;
                
                Rounds++;
                endRound();
            }
            
            // bootstrapping
            for (int i = 0; i < Rounds; i++) {
                double temp = 0;
                for (int j = 0; j < Rounds; j++)
                    temp += val[(int)(Math.random() * Rounds)];
                bval[i] = temp / Rounds;
            }

            // jb test
            while (jb_test(bval, Rounds, pval) == false) {
                // max sample size
                if (Rounds >= maxsize) {
                    Log.stdout.println("JB test fails - reached max sample size " + maxsize);
                
                    long EndTime = System.currentTimeMillis();
                    
                    Log.stdout.println("total computation time: " + Log.tf.format((EndTime - StartTime)/1000.0));

                    Log.stdout.println("done");
                    Log.stdout.println("");
                    return;
                }

                int n = 0;
                // Each batch adds floor(Rounds·rate) rounds, but at least one. With rate 0.1, 30
                // rounds add 3, and 5 rounds add 1 because floor(0.5) is 0.
                if ((int)(Rounds * rate) > 1)
                    n = (int)(Rounds * rate);
                else n = 1;

                for (int i = 0; i < n; i++) {
                    // max sample size
                    if (Rounds >= maxsize) break;
                    
                    beginRound(); initialize();
                    start_time = System.currentTimeMillis();

                    SimWorld world = createSimWorld(); 
                    world.initialize();
                    run(world, true);

                    world.close();

                    // invariant property
                    if (z == 0) p = invariantProperty(world);
                    // termination property
                    else p = terminationProperty(world);

                    if (p) {
                        satcount++;
                        val[Rounds] = 1.0;
                    }
                    else
                        val[Rounds] = 0.0;
                    
                    Rounds++;
                    endRound();
                }

                // bootstrapping
                for (int i = 0; i < Rounds; i++) {
                    double temp = 0;
                    for (int j = 0; j < Rounds; j++)
                        temp += val[(int)(Math.random() * Rounds)];
                    bval[i] = temp / Rounds;
                }
            }

            // z-score test
            Log.stdout.println("*** 2nd step - z-score");

            double sum = 0;
            double sumSquare = 0;
            int count = Rounds;
            for (int i = 0; i < Rounds; i++) {
                sum += bval[i];
                sumSquare += bval[i] * bval[i];
            }

            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(5);

            NormalDistribution normaldist = new NormalDistributionImpl();
            // Two-sided critical value; alpha 0.05 gives about 1.96.
            double zScore = normaldist.inverseCumulativeProbability(1 - alpha/2);

            // Sample standard deviation of the bootstrap means, computed from running sums.
            double s = Math.sqrt((sumSquare - (sum * sum) / count) / (count - 1));
            double avg = sum / count;
            // Relative half-width of the confidence interval. Worked case: 100 rounds, s 0.05 and
            // avg 0.5 give 1.96·0.05/10/0.5 = 0.0196.
            double d = zScore * s / Math.sqrt(count) / (avg);

            while (d > delta) {
                Log.stdout.println("rounds: " + count + ", " + "(d = " + format.format(d) + ") > (delta = " + delta + ")");

                // max sample size
                if (Rounds >= maxsize) {
                    Log.stdout.println("z-score fails - reached max sample size " + maxsize);
                    break;
                }

                int n = 0;
                if ((int)(Rounds * rate) > 1)
                    n = (int)(Rounds * rate);
                else n = 1;

                for (int i = 0; i < n; i++) {
                    // max sample size
                    if (Rounds >= maxsize) break;
                    
                    beginRound(); initialize();
                    start_time = System.currentTimeMillis();

                    SimWorld world = createSimWorld(); 
                    world.initialize();
                    run(world, true);

                    world.close();

                    // invariant property
                    if (z == 0) p = invariantProperty(world);
                    // termination property
                    else p = terminationProperty(world);

                    if (p) {
                        satcount++;
                        val[Rounds] = 1.0;
                    }
                    else
                        val[Rounds] = 0.0;
                    
                    Rounds++;
                    endRound();
                    if (Rounds >= maxsize) break;
                }

                // bootstrapping
                for (int i = 0; i < Rounds; i++) {
                    double temp = 0;
                    for (int j = 0; j < Rounds; j++)
                        temp += val[(int)(Math.random() * Rounds)];
                    bval[i] = temp / Rounds;
                }

                sum = 0;
                sumSquare = 0;
                for (int i = 0; i < Rounds; i++) {
                    sum += bval[i];
                    sumSquare += bval[i] * bval[i];
                }
                count = Rounds;

                s = Math.sqrt((sumSquare - (sum * sum) / count) / (count - 1));
                avg = sum / count;
                d = zScore * s / Math.sqrt(count) / (avg);
            }
            
            if (d <= delta) Log.stdout.println("rounds: " + count + ", " + "(d = " + format.format(d) + ") <= (delta = " + delta + ")");
            
            long EndTime = System.currentTimeMillis();
            
            Log.stdout.println("total computation time: " + Log.tf.format((EndTime - StartTime)/1000.0));

            // The reported rate is the mean of the bootstrap means, not satcount/Rounds.
            if (z == 0) Log.stdout.println("invariant property satisfied in " + satcount + " out of " + Rounds + " executions - p = " + (avg));
            else Log.stdout.println("termination property satisfied in " + satcount + " out of " + Rounds + " executions - p = " + (avg));
            Log.stdout.println(" with error: " + alpha + ", confidence interval " + format.format(d));
            Log.stdout.println("done");
            Log.stdout.println("");
        }
        catch (Exception e) {
            Log.stdout.println("exception");
        }
    }

    /**
     * Dispatches to the MASON paths when EnableMason is set. Otherwise it runs Param.Rounds rounds
     * on the built-in event queue, printing the final world state and tallying both properties
     * after each round.
     */
    @Override
    public void run() throws IOException {
        if (Param.EnableMason) {
            if (Param.GUI) {
                runWithGUI();
            } else {
                runWithoutGUI();
            }
            return;
        }
        int ipsatcount = 0;
        int tpsatcount = 0;
        long StartTime = System.currentTimeMillis();    // start time for statistics
        
        Log.stdout.println("running in simulation mode ...");
        for (int i = 1; i <= Param.Rounds; i++) {
            beginRound(); initialize();
            start_time = System.currentTimeMillis();

            // run simulation
            log.println(1, "--- Simulation Time: " + Log.tf.format(time()) + " ---");
            log.println(1, "=== Creating Simulation Instance ===");
            SimWorld world = createSimWorld(); 
            log.println(1, "=== Initializing Simulation Instance ===");
            world.initialize();
            log.println(1, "=== Processing Simulation Events ===");
            run(world, true);

            rep.println("final world state");
            // Closed before the final state and properties are read, as in the approximation
            // methods.
            world.close(); 
            Model.printAll(world);

            boolean ip = invariantProperty(world);
            rep.println("");
            rep.println("invariant property satisfied: " + ip);
            if (Param.ShowRounds) 
                Log.stdout.println("invariant property satisfied: " + ip);
            if (ip) {
                ipsatcount++;
            }
            
            boolean tp = terminationProperty(world);
            rep.println("");
            rep.println("termination property satisfied: " + tp);
            if (Param.ShowRounds) 
                Log.stdout.println("termination property satisfied: " + tp);
            if (tp) {
                tpsatcount++;
            }
            
            endRound();
        }

        long EndTime = System.currentTimeMillis();  // end time for statistics
        
        Log.stdout.println("total computation time: " + Log.tf.format((EndTime - StartTime)/1000.0));
        Log.stdout.println("invariant property satisfied in " + ipsatcount + " out of " + Param.Rounds + " executions - p = " + ipsatcount / (double)Param.Rounds);
        Log.stdout.println("termination property satisfied in " + tpsatcount + " out of " + Param.Rounds + " executions - p = " + tpsatcount / (double)Param.Rounds);

        Log.stdout.println("done");
        Log.stdout.println("");
    }

    /**
     * Opens the trace and report logs for the current round number under ./logging, or under
     * java.io.tmpdir when ./logging is not a directory. The directory is checked on every call, so
     * the notice is printed on every round.
     */
    public static void beginRound() throws IOException {
        String logHome = "logging";
        
        if (Param.ShowRounds) 
            Log.stdout.println("-------------- Simulation Round " + round + " -------------------");
        if (logHome.equals("") || !(new File(logHome)).isDirectory()) {
            logHome = java.lang.System.getProperty("java.io.tmpdir");
            File logHomeDir = new File(logHome);
            if (!logHomeDir.isDirectory()) {
                logHomeDir.mkdirs();
            }
            Log.stdout.println("\"logging\" doesn't exist. Logs are stored under \"" + logHome + "\"");
        }
        // The previous round's report log stays open past endRound (quit writes the final state to
        // it) and is closed here.
        if (RealEngine.rep != null) RealEngine.rep.close();
        // File names carry the round number, so each round writes its own trace and report files.
        RealEngine.log = new Log(logHome + File.separator + "trace-" + round + ".log");
        RealEngine.rep = new Log(logHome + File.separator + "report-" + round + ".log");
    }

    /**
     * Closes only the trace log; the report log is closed by the next beginRound. Incrementing
     * round gives the next beginRound new file names.
     */
    public static void endRound() throws IOException {
        log.close(); round++;
    }    

        
   /**
    * Runs the external stage command once per configured round through /bin/sh. Its standard
    * output is copied to logging/stage_output_<i> by tee and echoed to stdout. After each run,
    * copy_log moves that run's logs to indexed names. The relative paths resolve against the
    * working directory, and any IOException exits the JVM with status 1.
    */
   public static void fork_stage(String java_stage_ctrl_class_name,String java_stage_ctrl_class_path, String world_file_name,boolean is_stage_gui ){
        for (int i=0;i<Param.Rounds;i++)
        {
            String gui;
            if(is_stage_gui){gui="";}else{gui="--gui";}
            String[] cmd = {"/bin/sh","-c","stage "+gui+" --ctrlclassname " + java_stage_ctrl_class_name+" --ctrlclasspath "+java_stage_ctrl_class_path+" "+world_file_name + " | /usr/bin/tee logging/stage_output_"+i};
            Log.stdout.println(cmd[2]);
            try {
            Process oProcess = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
           
             BufferedReader stdOut = new BufferedReader(new InputStreamReader(oProcess.getInputStream()));
              
              String s;
              // Standard error goes straight to this JVM's, so a child writing much to it never
              // blocks while standard output is read to its end.
              while ((s = stdOut.readLine()) != null) {
                  Log.stdout.println(s);
              }
            }
            catch (IOException  e1) {
                    Log.stderr.println(e1);
                	e1.printStackTrace();
                    System.exit(1);
                 }
              copy_log(i);
            
        }
        
    }    
   
    /**
     * Moves the round-0 report and trace logs under ./logging to names carrying num, so one stage
     * run's logs are not replaced by the next run's. The two mv processes are only started.
     */
    private static void copy_log(int num)
    {
        try {
                String[] cmd_1 = {"/bin/sh","-c","/bin/mv logging/report-0.log logging/report-stage-"+num+".log"};
                String[] cmd_2 = {"/bin/sh","-c","/bin/mv logging/trace-0.log logging/trace-stage-"+num+".log"};
                new ProcessBuilder(cmd_1).start();
                new ProcessBuilder(cmd_2).start();
                 }
                 catch (IOException  e1) {
                         Log.stderr.println(e1);
                         e1.printStackTrace();
                         System.exit(1);
                }
    }

    /**
     * Runs genworld.py from the directory the shell expands $CF to, passing the robot count, the
     * world file name, the link success rate and the end time as arguments. Its output is echoed
     * to stdout.
     */
    public static void stage_world_gen(int robot_num,String world_file_name,int link_success_rate, int end_time)
    {
        String[] cmd = {"/bin/sh","-c","$CF/sri/cf/sim/stage/genworld.py "+ robot_num + " "+ world_file_name+" " + link_success_rate + " "+end_time};
                
                try {
                    Process oProcess = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.INHERIT).start();
                     BufferedReader stdOut = new BufferedReader(new InputStreamReader(oProcess.getInputStream()));

                      String s;
                      // The loop blocks until the script closes its standard output; standard
                      // error is inherited by the child, so it needs no reading here.
                      while ((s = stdOut.readLine()) != null) {
                          Log.stdout.println(s);
                      }

                } catch (IOException  e1) {
                    Log.stderr.println(e1);
                	e1.printStackTrace();
                	System.exit(1);
                 }
        
    }

    /**
     * Once this flag is set, every later initialize call exits the JVM, so stage runs cannot be
     * mixed with in-process rounds in the same run.
     */
    public static void setStage(){
        Param.EnableStage = true;
    }
}
